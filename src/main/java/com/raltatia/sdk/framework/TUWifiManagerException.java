/*
 * A checked exception with only a message, for WifiManager lookups and calls that fail.
 */
package com.raltatia.sdk.framework;

/**
 * Thrown when the system WifiManager is missing or one of its calls fails.
 */
class TUWifiManagerException extends Exception {
    TUWifiManagerException(String message) {
        super(message);
    }
}
