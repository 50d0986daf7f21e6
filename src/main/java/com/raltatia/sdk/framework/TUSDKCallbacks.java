/*
 * Keeps the broadcast action and extra names private and exposes them only through static getters.
 * This way senders and receivers of the SDK's in-process broadcasts use the same strings.
 */
package com.raltatia.sdk.framework;

/**
 * The actions and extras of the SDK's in-process broadcasts (TUBroadcastManager).
 */
final class TUSDKCallbacks {
    /**
     * Changing any of these values cuts off every receiver still registered for the old string.
     */
    private static final String DK_VALIDATION_COMPLETE_ACTION = "TUSDK_DK_VALIDATION_COMPLETE";
    private static final String DK_VALIDATION_SUCCESS_EXTRA = "TUSDK_DK_VALIDATION_SUCCESS";
    private static final String DEPLOYMENT_KEY_RECEIVED_ACTION = "TUSDK_DEPLOYMENT_KEY_RECEIVED";
    private static final String DEPLOYMENT_KEY_RECEIVED_SUCCESS_EXTRA = "TUSDK_DEPLOYMENT_KEY_RECEIVED_SUCCESS";
    private static final String LOCATION_SERVICE_CONNECTED_ACTION = "TUSDK_LOCATION_SERVICE_CONNECTED";
    private static final String LOCATION_CHANGED_ACTION = "TUSDK_LOCATION_CHANGED";

    private TUSDKCallbacks() {
    }

    static String getDKValidationCompleteAction() {
        return DK_VALIDATION_COMPLETE_ACTION;
    }

    static String getDKValidationSuccessExtra() {
        return DK_VALIDATION_SUCCESS_EXTRA;
    }

    static String getDeploymentKeyReceivedAction() {
        return DEPLOYMENT_KEY_RECEIVED_ACTION;
    }

    static String getDeploymentKeyReceivedSuccessExtra() {
        return DEPLOYMENT_KEY_RECEIVED_SUCCESS_EXTRA;
    }

    /**
     * Unlike its neighbours, this getter has no "Action" suffix, but it still returns an action
     * name.
     */
    static String getLocationServiceConnected() {
        return LOCATION_SERVICE_CONNECTED_ACTION;
    }

    static String getLocationChangedAction() {
        return LOCATION_CHANGED_ACTION;
    }
}
