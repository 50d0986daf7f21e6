package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * The SDK's control helpers.
 */
class TNAT_SDK_Helper {

    private static final String TAG = "TNAT_SDK_Helper";

    /** The connection the SDK last saw; null until the first check. */
    static TUConnectivityState lastConnectivityState = null;

    /**
     * Re-reads the active connection and records it when it differs from the last one seen.
     */
    static void handleNotSameConnection() {
        Context context = TNAT_INTERNAL_Globals.getContext();
        if (context == null) {
            return;
        }
        TUConnectivityState connectivityState = TUConnectionInformation.getConnectivityState(context);
        if (connectivityState != lastConnectivityState) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Connection changed from " + lastConnectivityState + " to " + connectivityState, null);
            lastConnectivityState = connectivityState;
        }
    }
}
