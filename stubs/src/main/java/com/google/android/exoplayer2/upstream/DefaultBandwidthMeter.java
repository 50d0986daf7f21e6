// Stand-in for ExoPlayer's DefaultBandwidthMeter: estimates the bitrate from the transfers it is told of; its
// Builder takes the initial estimate for the current network type.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer2.C;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class DefaultBandwidthMeter {

    private final int slidingWindowMaxWeight;
    /** Per transfer: its weight (the square root of its bytes) and its bitrate in bit/s. */
    private final ArrayDeque<double[]> samples = new ArrayDeque<>();
    private double totalWeight;
    private long bitrateEstimate;

    public DefaultBandwidthMeter(long initialBitrateEstimate, int slidingWindowMaxWeight) {
        this.bitrateEstimate = initialBitrateEstimate;
        this.slidingWindowMaxWeight = slidingWindowMaxWeight;
    }

    protected DefaultBandwidthMeter(DefaultBandwidthMeter configuration) {
        this(configuration.bitrateEstimate, configuration.slidingWindowMaxWeight);
    }

    /** Adds one transfer and returns the new estimate: the weighted mean of the recent transfers. */
    public synchronized long onTransfer(long bytes, long elapsedNs) {
        if (bytes <= 0 || elapsedNs <= 0) {
            return bitrateEstimate;
        }
        // This takes the mean weighted by the square root of bytes, where ExoPlayer takes the
        // weighted median and waits for enough data before changing its estimate. For example,
        // 10000 bytes at 1 Mbit/s and 40000 bytes at 4 Mbit/s give (100·1M + 200·4M) / 300 = 3
        // Mbit/s here, against a median of 4 Mbit/s.
        double weight = Math.sqrt(bytes);
        samples.addLast(new double[] {weight, bytes * 8e9 / elapsedNs});
        totalWeight += weight;
        while (totalWeight > slidingWindowMaxWeight && samples.size() > 1) {
            totalWeight -= samples.removeFirst()[0];
        }
        double sum = 0;
        for (double[] sample : samples) {
            sum += sample[0] * sample[1];
        }
        bitrateEstimate = (long) (sum / totalWeight);
        return bitrateEstimate;
    }

    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    public static class Builder {

        private final Context context;
        private final Map<Integer, Long> initialBitrateEstimates = new HashMap<>();
        /**
         * This is one fixed default, while ExoPlayer picks defaults by country and network type.
         */
        private long initialBitrateEstimate = 1_000_000;
        /**
         * This is a public field here, while ExoPlayer's Builder sets it through
         * setSlidingWindowMaxWeight.
         */
        public int slidingWindowMaxWeight = 2000;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the estimate for every network type. */
        public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
            this.initialBitrateEstimate = initialBitrateEstimate;
            initialBitrateEstimates.clear();
            return this;
        }

        public Builder setInitialBitrateEstimate(int networkType, long initialBitrateEstimate) {
            initialBitrateEstimates.put(networkType, initialBitrateEstimate);
            return this;
        }

        public DefaultBandwidthMeter build() {
            Long estimate = initialBitrateEstimates.get(getNetworkType());
            return new DefaultBandwidthMeter(estimate != null ? estimate : initialBitrateEstimate, slidingWindowMaxWeight);
        }

        /**
         * The network type is read only once, when build runs; ExoPlayer's meter also follows
         * later network changes.
         */
        private int getNetworkType() {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return C.NETWORK_TYPE_OFFLINE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return C.NETWORK_TYPE_WIFI;
                case ConnectivityManager.TYPE_ETHERNET:
                    return C.NETWORK_TYPE_ETHERNET;
                default:
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            return C.NETWORK_TYPE_2G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return C.NETWORK_TYPE_4G;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return C.NETWORK_TYPE_5G_SA;
                        default:
                            return C.NETWORK_TYPE_3G;
                    }
            }
        }
    }
}
