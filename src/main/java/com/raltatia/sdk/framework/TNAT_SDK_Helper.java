/*
 * Start-up is a chain of one-shot receivers on TUBroadcastManager. The initialize calls register a
 * receiver for the key-received action and then ask TURegistration to register. That receiver
 * stores the key, registers a second receiver for the check-complete action and requests a
 * non-blocking check, and only success there calls startAfterPassingCheck. Each receiver
 * unregisters itself on its first broadcast.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The SDK's start. initializeWithApiKey (or initializeWithRegistrationId) registers the device; a deployment key
 * that the registration server hands back is then checked (TURegistration), and only a passing
 * check opens the SDK's database and starts its logger and location collection. A refusal is
 * logged and nothing starts.
 * It also holds the SDK's control helpers.
 */
public final class TNAT_SDK_Helper {
    private static final String TAG = "TNAT_SDK_Helper";
    /**
     * Passed to TULoggerConfig as the name the SDK reports its logs under.
     */
    static final String SDK_REPORTING_NAME = "TNAT_SDK";
    /**
     * getAppVersion is asked for this package's version, which the logger config receives as a
     * string.
     */
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /** The connection the SDK last saw; null until the first check. */
    static TUConnectivityState lastConnectivityState = null;

    private TNAT_SDK_Helper() {
    }

    /** Registers the device with the API key, on the calling thread, and starts the SDK if that passes. */
    public static void initializeWithApiKey(Context context, String apiKey) {
        // The receiver is registered while the arguments are evaluated, before registration
        // starts, so a result broadcast straight away is still caught; the third argument is the
        // empty string.
        TURegistration.registerDevicesWithAPIKey(registerDeploymentKeyReceivedReceiver(context), apiKey, "");
    }

    /** As initializeWithApiKey, with a client's registration id. */
    public static void initializeWithRegistrationId(Context context, String registrationId) {
        TURegistration.registerDevicesWithRegistrationID(registerDeploymentKeyReceivedReceiver(context), registrationId);
    }

    /** A refused registration starts nothing; a deployment key goes to the check. Returns the app context. */
    private static Context registerDeploymentKeyReceivedReceiver(Context context) {
        // Only the application context is stored, so the globals keep no Activity alive.
        Context appContext = context.getApplicationContext();
        TNAT_INTERNAL_Globals.setContext(appContext);
        TUBroadcastManager.getInstance(appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Unregisters first, so this receiver handles exactly one broadcast, a refusal
                // included; a missing extra also counts as a refusal.
                TUBroadcastManager.getInstance(receiverContext).unregisterReceiver(this);
                TUInitialization_Object result = (TUInitialization_Object) intent.getSerializableExtra(TUSDKCallbacks.getDeploymentKeyReceivedSuccessExtra());
                if (result == null || !result.wasSuccessFull()) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Device registration refused: the SDK does not start", null);
                    return;
                }
                // The key is stored before the check, so TNAT_INTERNAL_Globals holds it even if
                // the check fails.
                TNAT_INTERNAL_Globals.setDeploymentToken(result.getDepKey());
                // The check-complete receiver is in place before the check is requested, so its
                // result broadcast finds a listener.
                registerDKValidationCompleteReceiver(receiverContext);
                TURegistration.isTokenValidNonBlocking(receiverContext, result.getDepKey(), true, true, true);
            }
        }, new IntentFilter(TUSDKCallbacks.getDeploymentKeyReceivedAction()));
        return appContext;
    }

    /**
     * Each call adds another one-shot receiver, so two calls before the broadcast lead to two
     * starts.
     */
    static void registerDKValidationCompleteReceiver(Context context) {
        TUBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                TUBroadcastManager.getInstance(receiverContext).unregisterReceiver(this);
                TURegistration.setIsDKCheckAlreadyRequested(false);
                TUInitialization_Object result = (TUInitialization_Object) intent.getSerializableExtra(TUSDKCallbacks.getDKValidationSuccessExtra());
                if (result != null && result.wasSuccessFull()) {
                    // Starts with the key the check returns (getDeploymentKey), which replaces the
                    // stored one.
                    startAfterPassingCheck(receiverContext, result.getDeploymentKey());
                } else {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Deployment key check failed: the SDK does not start", null);
                }
            }
        }, new IntentFilter(TUSDKCallbacks.getDKValidationCompleteAction()));
    }

    /**
     * Opens the database (wiping and recreating one of another version, creating missing tables)
     * and starts the SDK's logger, its location collection and its Wi-Fi and cellular network watchers.
     * Returns whether the database is ready.
     */
    static boolean startAfterPassingCheck(Context context, String deploymentKey) {
        // Overwrites the globals with this context and key, so a direct call needs no earlier
        // registration.
        TNAT_INTERNAL_Globals.setContext(context);
        TNAT_INTERNAL_Globals.setDeploymentToken(deploymentKey);
        // Short-circuit: the wipe-and-recreate step runs only when initializeDBs(true) returns
        // false.
        boolean dbReady = TNAT_DB_UtilityFunctions.initializeDBs(true)
                || TNAT_DB_UtilityFunctions.deleteOldDataBaseAndReferencesThenRecreate();
        // Tables are checked only on a ready database; otherwise dbReady stays false and the check
        // is skipped.
        dbReady = dbReady && TNAT_DB_UtilityFunctions.checkTableExistsAndCreate(TNAT_INTERNAL_Globals.getDbInstance());
        // The logger, location collection and network watchers start even when dbReady is false;
        // only the return value reports the database.
        TULog.setLoggerUtilitiesListener(TULog.init(new TULoggerConfig(context, deploymentKey, SDK_REPORTING_NAME,
                TNAT_SDK_SystemConfiguration.getSDKVersion(), String.valueOf(TNAT_SDK_SystemConfiguration.getDatabaseVersion()),
                String.valueOf(TUUtilityFunctions.getAppVersion(context, GOOGLE_PLAY_SERVICES_PACKAGE)))));
        TNAT_SDK_LocationConfiguration.startLocationCollection(context);
        // The returned instance is not kept; only the call is needed here.
        TUWifiManager.getInstance(context);
        TUCellConnectivityManagerCompat34.initializeAndRegisterNetworkCallback(context);
        return dbReady;
    }

    /**
     * Re-reads the active connection and records it when it differs from the last one seen.
     */
    static void handleNotSameConnection() {
        Context context = TNAT_INTERNAL_Globals.getContext();
        // Does nothing until start-up has stored a context.
        if (context == null) {
            return;
        }
        TUConnectivityState connectivityState = TUConnectionInformation.getConnectivityState(context);
        // Compared with != (by identity, not equals()); the first call logs unless the new state
        // is null too.
        if (connectivityState != lastConnectivityState) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Connection changed from " + lastConnectivityState + " to " + connectivityState, null);
            lastConnectivityState = connectivityState;
        }
    }

    /**
     * Stops what the SDK runs: location collection and the network callbacks. The flags name the
     * reason in the log: a user's request, or a fix outside the collection location filter.
     */
    static void fullStop(boolean userRequested, boolean outsideLocationFilter) {
        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Full stop (user request: " + userRequested + ", outside location filter: " + outsideLocationFilter + ")", null);
        // Only collection and the callbacks stop; the database, logger and stored globals stay as
        // they are.
        TNAT_SDK_LocationConfiguration.stopLocationCollection();
        TUWifiManager.releaseNetworkCallback();
        TUCellConnectivityManagerCompat34.releaseNetworkCallback();
    }
}
