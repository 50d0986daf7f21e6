/*
 * A lazily created singleton that fetches the TelephonyManager from TNAT_INTERNAL_Globals' context
 * on every call instead of caching it. A missing context or a throwing getSystemService becomes
 * the checked TUTelephonyManagerException. A null result is passed through to the caller.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Process-wide access to the system TelephonyManager of the SDK's context.
 */
class TUTelephonyManager {

    private static TUTelephonyManager instance;

    private TUTelephonyManager() {
    }

    static TUTelephonyManager getInstance() {
        if (instance == null) {
            instance = new TUTelephonyManager();
        }
        return instance;
    }

    /**
     * @return the manager, or null on a device without telephony
     * @throws TUTelephonyManagerException when the SDK has no context or the service fails
     */
    TelephonyManager getTelephonyManager() throws TUTelephonyManagerException {
        Context context = TNAT_INTERNAL_Globals.getContext();
        if (context == null) {
            throw new TUTelephonyManagerException("No SDK context to get the TelephonyManager from");
        }
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            // Only the cause's text goes into the message; its stack trace is not chained.
            throw new TUTelephonyManagerException("TelephonyManager unavailable: " + e);
        }
    }
}
