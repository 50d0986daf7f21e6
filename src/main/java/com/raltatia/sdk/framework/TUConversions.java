/*
 * A holder that cannot be instantiated, whose decodeToString returns its argument as is, null
 * included.
 */
package com.raltatia.sdk.framework;

/**
 * Text conversions of the SDK. decodeToString is no decoder in this build: it hands its input
 * back unchanged, so encoded constants stay as they are.
 */
final class TUConversions {
    private TUConversions() {
    }

    static String decodeToString(String encoded) {
        return encoded;
    }
}
