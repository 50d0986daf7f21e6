/*
 * Plain constants with no stored numbers, where UNKNOWN is distinct from NOT_CONNECTED.
 */
package com.raltatia.sdk.framework;

/**
 * The kind of the active network connection.
 */
enum TUConnectivityState {
    NOT_CONNECTED,
    WIFI,
    MOBILE,
    UNKNOWN
}
