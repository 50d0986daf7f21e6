/*
 * Carries the inputs of one key check or registration, fixed at construction, plus two outcome
 * fields, wasSuccessFull and depKey, that the handling code sets afterwards. Because it is
 * Serializable, the whole object can travel in a broadcast. The Context is transient, so
 * getContext() returns null on a deserialized copy.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import java.io.Serializable;

/**
 * The request and result of a deployment-key check or a device registration, handed on in the
 * broadcast that reports it. The context is not serialized.
 */
class TUInitialization_Object implements Serializable {
    private final transient Context context;
    private final String deploymentKey;
    private final String apiKey;
    private final boolean isFromInit;
    private final String referrer;
    private final boolean shouldBroadcast;
    private final boolean withRegistration;
    /**
     * Starts false, so an object whose outcome was never set reports failure.
     */
    private boolean wasSuccessFull = false;
    /**
     * Distinct from the final deploymentKey given at construction, and null until setDepKey is
     * called.
     */
    private String depKey;

    TUInitialization_Object(Context context, String deploymentKey, String apiKey, boolean isFromInit, String referrer, boolean shouldBroadcast, boolean withRegistration) {
        this.context = context;
        this.deploymentKey = deploymentKey;
        this.apiKey = apiKey;
        this.isFromInit = isFromInit;
        this.referrer = referrer;
        this.shouldBroadcast = shouldBroadcast;
        this.withRegistration = withRegistration;
    }

    Context getContext() {
        return context;
    }

    String getDeploymentKey() {
        return deploymentKey;
    }

    String getAPIKey() {
        return apiKey;
    }

    boolean isFromInit() {
        return isFromInit;
    }

    String getReferrer() {
        return referrer;
    }

    boolean shouldBroadcast() {
        return shouldBroadcast;
    }

    boolean wasSuccessFull() {
        return wasSuccessFull;
    }

    void setWasSuccessFull(boolean wasSuccessFull) {
        this.wasSuccessFull = wasSuccessFull;
    }

    String getDepKey() {
        return depKey;
    }

    void setDepKey(String depKey) {
        this.depKey = depKey;
    }
}
