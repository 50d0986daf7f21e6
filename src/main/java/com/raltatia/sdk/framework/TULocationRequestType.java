/*
 * A one-constant enum that carries the numeric priority code the SDK hands to the location client
 * when it builds a request.
 */
package com.raltatia.sdk.framework;

/**
 * The priority of the SDK's location requests, as the location client's priority code.
 */
enum TULocationRequestType {
    PRIORITY_BALANCED_POWER_ACCURACY(102);

    private final int locationRequestPriority;

    TULocationRequestType(int locationRequestPriority) {
        this.locationRequestPriority = locationRequestPriority;
    }

    int getLocationRequestPriority() {
        return locationRequestPriority;
    }
}
