/*
 * Immutable holder of adaptive-player tuning, filled once through the constructor and read back
 * through getters. The per-network starting estimates arrive as one array and come out through one
 * getter per network, each reading a fixed index.
 */
package com.raltatia.sdk.framework;

/**
 * Tuning of the adaptive player. A value equal to T_StaticDefaultValues.getDefaultTestNotPerformedCode()
 * is unset and leaves the player's default. Bandwidth override 1 and 2 use the player's meter (2 with the
 * per-network estimates), 3 the SDK's own meter, anything else none.
 */
class TTQoSExoplayerConfig {

    private final int bandwidthOverride;
    /**
     * A single starting estimate, kept apart from the per-network array.
     */
    private final long initialBitrateEstimate;
    private final int slidingWindowMaxWeight;
    /** Wi-Fi, 2G, 3G, LTE, 5G, 5G NSA, 5G SA, 5G mmWave, in bit/s. */
    private final long[] initialBitrateEstimates;
    private final int minDurationForQualityIncreaseMs;
    private final int maxDurationForQualityDecreaseMs;
    private final int minDurationToRetainAfterDiscardMs;
    private final float bandwidthFraction;

    /**
     * The estimates array is stored as passed, without a copy or length check, so it must hold at
     * least eight entries, and later edits by the caller show through the getters.
     */
    TTQoSExoplayerConfig(int bandwidthOverride, long initialBitrateEstimate, int slidingWindowMaxWeight, long[] initialBitrateEstimates,
                         int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
                         int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
        this.bandwidthOverride = bandwidthOverride;
        this.initialBitrateEstimate = initialBitrateEstimate;
        this.slidingWindowMaxWeight = slidingWindowMaxWeight;
        this.initialBitrateEstimates = initialBitrateEstimates;
        this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
        this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
        this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
        this.bandwidthFraction = bandwidthFraction;
    }

    int getBandwidthOverride() {
        return bandwidthOverride;
    }

    long getInitialBitrateEstimate() {
        return initialBitrateEstimate;
    }

    int getSlidingWindowMaxWeight() {
        return slidingWindowMaxWeight;
    }

    /**
     * Index 0; the getters below read indexes 1 to 7 in the order of the field's comment, so Wi-Fi
     * is 0 and 5G mmWave is 7.
     */
    long getInitialBitrateEstimateWifi() {
        return initialBitrateEstimates[0];
    }

    long getInitialBitrateEstimate2G() {
        return initialBitrateEstimates[1];
    }

    long getInitialBitrateEstimate3G() {
        return initialBitrateEstimates[2];
    }

    long getInitialBitrateEstimateLte() {
        return initialBitrateEstimates[3];
    }

    long getInitialBitrateEstimate5G() {
        return initialBitrateEstimates[4];
    }

    long getInitialBitrateEstimate5GNsa() {
        return initialBitrateEstimates[5];
    }

    long getInitialBitrateEstimate5GSa() {
        return initialBitrateEstimates[6];
    }

    /**
     * With an array of fewer than eight entries this read throws ArrayIndexOutOfBoundsException;
     * the other getters fail the same way for their own index.
     */
    long getInitialBitrateEstimate5GMmWave() {
        return initialBitrateEstimates[7];
    }

    int getMinDurationForQualityIncreaseMs() {
        return minDurationForQualityIncreaseMs;
    }

    int getMaxDurationForQualityDecreaseMs() {
        return maxDurationForQualityDecreaseMs;
    }

    int getMinDurationToRetainAfterDiscardMs() {
        return minDurationToRetainAfterDiscardMs;
    }

    float getBandwidthFraction() {
        return bandwidthFraction;
    }
}
