/*
 * A bare Service subclass; onBind returns null, so clients that bind get no IBinder to call.
 */
package com.raltatia.sdk.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's background service. Its class name also gives the SDK's package prefix that exit
 * traces are matched against.
 */
public class AnaSDKService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
