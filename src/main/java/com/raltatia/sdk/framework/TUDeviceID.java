/*
 * Reads the stored device id through TUConfiguration under DEVICE_ID_KEY, and nothing here assigns
 * or writes it.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * The SDK's own device id, kept in preferences once it has been assigned.
 */
final class TUDeviceID {
    static final String DEVICE_ID_KEY = "DeviceID";

    private TUDeviceID() {
    }

    /**
     * Null when no id has been stored.
     */
    static String getDeviceIDPreference(Context context) {
        return TUConfiguration.getValueFromPreferenceKey(context, DEVICE_ID_KEY);
    }
}
