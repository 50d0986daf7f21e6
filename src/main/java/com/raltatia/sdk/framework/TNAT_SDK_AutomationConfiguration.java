/*
 * Non-instantiable holder for automation types; UserConsent has UNKNOWN as its only value.
 */
package com.raltatia.sdk.framework;

/**
 * The SDK's automation settings.
 */
final class TNAT_SDK_AutomationConfiguration {
    private TNAT_SDK_AutomationConfiguration() {
    }

    /** The user's consent to data collection. */
    enum UserConsent {
        UNKNOWN
    }
}
