/*
 * Wraps the player library's DefaultBandwidthMeter.Builder in a builder of its own. Each setter
 * forwards to the wrapped builder and returns this for chaining, and build() turns the configured
 * meter into a TUDefaultInnerBandwidthMeter. The outer class holds nothing, and only the nested
 * types do work.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * The SDK's bandwidth meter for the adaptive test (bandwidth override 3): its initial estimate may be
 * given per network type, the 5G kinds included.
 */
class TUDefaultBandwidthMeter {

    static class TUDefaultInnerBandwidthMeter extends DefaultBandwidthMeter {

        /**
         * Private, so instances come only from Builder.build(), and the super call takes its
         * configuration from a meter that the wrapped builder has already built.
         */
        private TUDefaultInnerBandwidthMeter(DefaultBandwidthMeter configuration) {
            super(configuration);
        }

        static class Builder {

            private final DefaultBandwidthMeter.Builder builder;

            Builder(Context context) {
                builder = new DefaultBandwidthMeter.Builder(context);
            }

            Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
                builder.setInitialBitrateEstimate(initialBitrateEstimate);
                return this;
            }

            /**
             * Sets the estimate for one network type only, for example
             * TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue(), which is 5.
             */
            Builder setInitialBitrateEstimate(int networkType, long initialBitrateEstimate) {
                builder.setInitialBitrateEstimate(networkType, initialBitrateEstimate);
                return this;
            }

            Builder setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
                // Writes the field straight into the wrapped builder instead of calling a setter.
                builder.slidingWindowMaxWeight = slidingWindowMaxWeight;
                return this;
            }

            TUDefaultInnerBandwidthMeter build() {
                // Each call builds a new meter from the wrapped builder's settings at that moment.
                return new TUDefaultInnerBandwidthMeter(builder.build());
            }
        }
    }
}
