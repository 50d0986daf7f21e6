/*
 * Each call to getATuUpdater opens the private preference file PREFERENCE_FILE and wraps it in a
 * new TUUpdater, so every updater reads and writes the same stored values.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * The endpoints that the dynamic server configuration (DSC) hands the SDK. They are kept in the
 * preference file PREFERENCE_FILE, under the keys of TUUpdater, so that the latest configuration
 * read is the one every request uses.
 */
final class TUDSCConfiguration {
    static final String PREFERENCE_FILE = "TUDSCConfiguration";

    private TUDSCConfiguration() {
    }

    static TUUpdater getATuUpdater(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return new TUUpdater(context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE));
    }
}
