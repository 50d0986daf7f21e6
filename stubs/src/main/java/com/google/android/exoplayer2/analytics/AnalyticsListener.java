// Stand-in for ExoPlayer's AnalyticsListener: the player's events, each a no-op unless overridden.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.PlaybackException;

import java.io.IOException;

import mediaload.LoadEventData;
import mediaload.TrackLoadData;
import playerevents.PlayerEventTime;

public interface AnalyticsListener {

    default void onPlaybackStateChanged(PlayerEventTime eventTime, int state) {}

    default void onPlayerStateChanged(PlayerEventTime eventTime, boolean playWhenReady, int playbackState) {}

    default void onPlayerError(PlayerEventTime eventTime, PlaybackException error) {}

    default void onBandwidthEstimate(PlayerEventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}

    default void onLoadStarted(PlayerEventTime eventTime, LoadEventData loadEventData, TrackLoadData trackLoadData) {}

    default void onLoadCompleted(PlayerEventTime eventTime, LoadEventData loadEventData, TrackLoadData trackLoadData) {}

    default void onLoadCanceled(PlayerEventTime eventTime, LoadEventData loadEventData, TrackLoadData trackLoadData) {}

    default void onLoadError(PlayerEventTime eventTime, LoadEventData loadEventData, TrackLoadData trackLoadData, IOException error, boolean wasCanceled) {}

    default void onDownstreamFormatChanged(PlayerEventTime eventTime, TrackLoadData trackLoadData) {}
}
