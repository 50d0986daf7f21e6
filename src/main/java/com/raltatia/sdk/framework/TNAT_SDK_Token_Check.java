/*
 * Static holder of a fixed three-step delay list of 1, 5 and 15 minutes and a retry count kept for
 * the whole process; no instances can be made.
 */
package com.raltatia.sdk.framework;

/**
 * The retry policy of the deployment-key check: the delays, in minutes, between retries, and the
 * retries made so far.
 */
final class TNAT_SDK_Token_Check {
    private static final int[] RETRY_DELAYS_MINUTES = {1, 5, 15};
    private static int retryAttempts = 0;

    private TNAT_SDK_Token_Check() {
    }

    static int getRetryAttempts(android.content.Context context) {
        return retryAttempts;
    }

    static int[] getCountList() {
        return RETRY_DELAYS_MINUTES;
    }
}
