/*
 * Wraps the DSC preferences and returns each stored endpoint by its key. The preferences are read
 * on every call, so a newly saved configuration shows at once.
 */
package com.raltatia.sdk.framework;

import android.content.SharedPreferences;

/**
 * Reads the latest endpoint URLs of the DSC configuration. An endpoint that no configuration has
 * set yet is null.
 */
final class TUUpdater {
    static final String LOG_DEFAULT_LOGGING_URL = "logDefaultLoggingUrl";
    static final String EXPORT_LOG_SERVER_URL = "exportLogServerUrl";
    static final String DEPLOYMENT_CHECK_URL = "deploymentCheckUrl";
    static final String REGISTRATION_URL = "registrationUrl";
    /** The setting that names the registration server while no DSC configuration has. */
    static final String REGISTRATION_URL_PROPERTY = "raltatia.registrationUrl";

    private final SharedPreferences preferences;

    TUUpdater(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    String getLatestLogDefaultLoggingUrl() {
        return preferences.getString(LOG_DEFAULT_LOGGING_URL, null);
    }

    String getLatestExportLogServerUrl() {
        return preferences.getString(EXPORT_LOG_SERVER_URL, null);
    }

    String getLatestDeploymentCheckUrl() {
        return preferences.getString(DEPLOYMENT_CHECK_URL, null);
    }

    String getLatestRegistrationUrl() {
        // The system property is read each time as the fallback, so it applies only until a
        // configuration stores registrationUrl; with neither set, the result is null.
        return preferences.getString(REGISTRATION_URL, System.getProperty(REGISTRATION_URL_PROPERTY));
    }
}
