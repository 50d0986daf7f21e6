// Stand-in for ExoPlayer's SimpleExoPlayer.Builder (R8-renamed): builds a player with an optional track selector and bandwidth meter.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class O0_2 {

    private final Context context;
    private DefaultTrackSelector trackSelector;
    private DefaultBandwidthMeter bandwidthMeter;

    public O0_2(Context context) {
        this.context = context;
    }

    /** setBandwidthMeter. */
    public O0_2 b(DefaultBandwidthMeter bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
        return this;
    }

    /** setTrackSelector. */
    public O0_2 c(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        return this;
    }

    /** build. */
    public SimpleExoPlayer a() {
        return new SimpleExoPlayer(trackSelector != null ? trackSelector : new DefaultTrackSelector(context),
                bandwidthMeter != null ? bandwidthMeter : new DefaultBandwidthMeter.Builder(context).build());
    }
}
