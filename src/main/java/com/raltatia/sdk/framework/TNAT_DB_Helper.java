/*
 * A process-wide SQLiteOpenHelper singleton. getInstance builds it once, and releaseDBInstance
 * closes and clears it, so the next getInstance opens a new one. SQLiteOpenHelper calls onCreate
 * or onUpgrade when the database is first opened.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's database (TNAT_DB_Tables.DATABASE_NAME) at the SDK's database version. A new
 * file gets every table; an older one is wiped and gets them anew.
 */
class TNAT_DB_Helper extends SQLiteOpenHelper {
    private static TNAT_DB_Helper instance;

    private TNAT_DB_Helper(Context context) {
        super(context, TNAT_DB_Tables.DATABASE_NAME, null, TNAT_SDK_SystemConfiguration.getDatabaseVersion());
    }

    static synchronized TNAT_DB_Helper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no Activity.
            instance = new TNAT_DB_Helper(context.getApplicationContext());
        }
        return instance;
    }

    static synchronized void releaseDBInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TNAT_DB_Tables.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs hardUpdateOldTables and then createTables, whatever the old and new version numbers
        // are.
        TNAT_DB_UtilityFunctions.hardUpdateOldTables(db);
        TNAT_DB_Tables.createTables(db);
    }
}
