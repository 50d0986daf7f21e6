package com.raltatia.sdk.framework;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Process-wide holder of the system TelephonyManager, fetched from the SDK's context.
 */
class TUTelephonyManager {

    private static TUTelephonyManager instance;
    private TelephonyManager telephonyManager;

    private TUTelephonyManager() {
    }

    static TUTelephonyManager getInstance() {
        if (instance == null) {
            instance = new TUTelephonyManager();
        }
        return instance;
    }

    /**
     * The manager is fetched on first use and kept; a device without telephony gives null.
     */
    TelephonyManager getTelephonyManager() throws TUTelephonyManagerException {
        if (telephonyManager == null) {
            Context context = TNAT_INTERNAL_Globals.getContext();
            if (context == null) {
                throw new TUTelephonyManagerException("No SDK context to get the TelephonyManager from");
            }
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                throw new TUTelephonyManagerException("TelephonyManager unavailable: " + e);
            }
        }
        return telephonyManager;
    }
}
