/*
 * Reads device facts from the platform: the secure ANDROID_ID, with a fallback default, and the
 * http.agent system property.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.provider.Settings;

/**
 * Facts about the device the SDK runs on.
 */
final class TUDeviceInfo {
    private TUDeviceInfo() {
    }

    /**
     * The platform's ANDROID_ID, or the default device id when the platform has none.
     */
    static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only a null ANDROID_ID triggers the fallback, and an empty string is returned as it is.
        return androidId != null ? androidId : T_StaticDefaultValues.getDefaultDeviceID();
    }

    /**
     * The platform's HTTP user agent, which needs no Context.
     */
    static String getUserAgent() {
        // System.getProperty returns null when http.agent is unset, so callers must handle null.
        return System.getProperty("http.agent");
    }
}
