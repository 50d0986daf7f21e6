/*
 * Static wrappers around Android platform calls: each hands its argument to one framework API,
 * adds any fixed extra arguments, and returns the result unchanged.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.List;

public abstract class SdkCompat {

    public static int getRExtensionVersion() {
        // Keys the extension lookup by the R version code.
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static int getAdServicesExtensionVersion() {
        return SdkExtensions.getExtensionVersion(1000000);
    }

    public static Context createWindowContext(Context context) {
        return context.createWindowContext(1, null);
    }

    public static NetworkCapabilities createNetworkCapabilities() {
        return new NetworkCapabilities();
    }

    public static List getProcessExitReasons(ActivityManager activityManager) {
        // Passing null, 0, 0 asks for every recorded exit reason of the calling app's own
        // processes rather than one pid or a capped count.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

}
