// Stand-in for ExoPlayer's AdaptiveTrackSelection: bitrate-adaptive choice of the video format.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

import java.util.List;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {}

    public static final class Factory implements ExoTrackSelection.Factory {

        /** Share of the estimated bitrate that a format may use. */
        private final float bandwidthFraction;

        public Factory() {
            this(10000, 25000, 25000, 0.7f);
        }

        /**
         * The three duration arguments are ignored, so select switches at once on each estimate,
         * where ExoPlayer uses them to delay quality changes.
         */
        public Factory(int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
                       int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
            this.bandwidthFraction = bandwidthFraction;
        }

        /** The highest bitrate that fits in the usable share of the estimate, else the lowest. */
        @Override
        public Format select(List<Format> formats, long bitrateEstimate) {
            long usableBitrate = (long) (bitrateEstimate * bandwidthFraction);
            for (Format format : formats) {
                if (format.bitrate <= usableBitrate) {
                    return format;
                }
            }
            return formats.get(formats.size() - 1);
        }
    }
}
