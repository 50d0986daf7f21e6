package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * The SDK's own device id, kept in preferences once it has been assigned.
 */
final class TUDeviceID {
    static final String PREFERENCE_FILE = "TUDeviceID";
    static final String DEVICE_ID_KEY = "deviceId";

    private TUDeviceID() {
    }

    /**
     * Null when no id has been stored.
     */
    static String getDeviceIDPreference(Context context) {
        return context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).getString(DEVICE_ID_KEY, null);
    }
}
