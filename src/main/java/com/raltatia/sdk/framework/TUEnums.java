package com.raltatia.sdk.framework;

/**
 * The SDK's enumerations of radio, network and player states.
 */
final class TUEnums {
    private TUEnums() {
    }
}
