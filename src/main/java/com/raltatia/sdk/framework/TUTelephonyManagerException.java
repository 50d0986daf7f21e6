/*
 * A checked exception with only a message, so callers must handle failed telephony lookups.
 */
package com.raltatia.sdk.framework;

/**
 * Thrown when the SDK cannot reach the system TelephonyManager.
 */
class TUTelephonyManagerException extends Exception {
    TUTelephonyManagerException(String message) {
        super(message);
    }
}
