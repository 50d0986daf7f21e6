/*
 * Static holders for the SDK's shared state, set during start-up and read by helpers such as the
 * database tables and location storage. Only the executor getter is synchronized; it lazily
 * creates a single-thread executor, so background tasks run one at a time in submission order. The
 * other fields are plain statics with no locking, and all but the configuration are null until
 * set.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's process-wide state: the app context, the deployment key, the active configuration, the
 * open database and the executor of background work.
 */
final class TNAT_INTERNAL_Globals {
    private static Context context;
    private static String deploymentToken;
    /**
     * The only field with a value from the start, and no setter replaces it: callers change its
     * fields in place.
     */
    private static TNAT_SDK_Configuration configuration = new TNAT_SDK_Configuration();
    private static ExecutorService generalThreadExecutor;
    private static TNAT_DB_Helper readDB;
    private static SQLiteDatabase dbInstance;

    private TNAT_INTERNAL_Globals() {
    }

    static Context getContext() {
        return context;
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    static String getDeploymentToken() {
        return deploymentToken;
    }

    static void setDeploymentToken(String token) {
        deploymentToken = token;
    }

    static TNAT_SDK_Configuration getConfiguration() {
        return configuration;
    }

    static synchronized ExecutorService getGeneralThreadExecutor() {
        if (generalThreadExecutor == null) {
            generalThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return generalThreadExecutor;
    }

    /**
     * True when JUnit is on the class path, which it is only under unit tests.
     */
    static boolean isJUnitTest() {
        try {
            // Only the class load is tried; whether ClassNotFoundException is thrown decides the
            // answer.
            Class.forName("org.junit.Test");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    static TNAT_DB_Helper getReadDB() {
        return readDB;
    }

    static void setReadDB(TNAT_DB_Helper helper) {
        readDB = helper;
    }

    static SQLiteDatabase getDbInstance() {
        return dbInstance;
    }

    static void setDbInstance(SQLiteDatabase db) {
        dbInstance = db;
    }
}
