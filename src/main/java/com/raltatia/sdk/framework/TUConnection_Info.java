/*
 * Base of connection snapshots: the constructor sets the time, the connectivity kind and the Wi-Fi
 * flag once, and subclasses and package classes read the protected final fields directly.
 */
package com.raltatia.sdk.framework;

/**
 * Common part of a connection snapshot: when it was taken and the connection it describes.
 */
class TUConnection_Info {

    protected final long timestamp;
    protected final TUConnectivityState connectivityState;
    /**
     * Kept apart from connectivityState, and nothing here checks that the two agree.
     */
    protected final boolean wifiConnection;

    TUConnection_Info(long timestamp, TUConnectivityState connectivityState, boolean wifiConnection) {
        this.timestamp = timestamp;
        this.connectivityState = connectivityState;
        this.wifiConnection = wifiConnection;
    }
}
