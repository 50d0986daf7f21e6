/*
 * Returns fixed values, a version string and a schema version number, through static getters only,
 * since the private constructor blocks instances.
 */
package com.raltatia.sdk.framework;

/**
 * The SDK's own version and the version of its database schema (TNAT_DB_Tables).
 */
final class TNAT_SDK_SystemConfiguration {
    private static final String SDK_VERSION = "1.0.0";
    private static final int DATABASE_VERSION = 1;

    private TNAT_SDK_SystemConfiguration() {
    }

    static String getSDKVersion() {
        return SDK_VERSION;
    }

    static int getDatabaseVersion() {
        return DATABASE_VERSION;
    }
}
