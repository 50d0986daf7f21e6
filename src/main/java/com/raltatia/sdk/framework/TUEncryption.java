/*
 * hashAString ignores its key part, version part and package name and always returns null.
 */
package com.raltatia.sdk.framework;

/**
 * The hash that the middle part of a deployment key must equal. It is made with the issuer's
 * secret, which this build does not hold: no hash is available, so no key passes the offline
 * check.
 */
final class TUEncryption {
    private TUEncryption() {
    }

    static String hashAString(String keyPart, String versionPart, String packageName) {
        return null;
    }
}
