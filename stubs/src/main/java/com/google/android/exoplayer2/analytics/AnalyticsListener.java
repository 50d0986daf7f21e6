// Stand-in for ExoPlayer's AnalyticsListener: the player's events, each a no-op unless overridden.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.PlaybackException;

import java.io.IOException;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import playerevents.PlayerEventTime;

public interface AnalyticsListener {

    default void onPlaybackStateChanged(PlayerEventTime eventTime, int state) {}

    default void onPlayerStateChanged(PlayerEventTime eventTime, boolean playWhenReady, int playbackState) {}

    default void onPlayerError(PlayerEventTime eventTime, PlaybackException error) {}

    default void onBandwidthEstimate(PlayerEventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}

    default void onLoadStarted(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadCompleted(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadCanceled(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadError(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}

    default void onDownstreamFormatChanged(PlayerEventTime eventTime, MediaLoadData mediaLoadData) {}

    default void onPlaybackParametersChanged(Y0.b_2 eventTime, com.google.android.exoplayer2.y0_2 parameters) {}

    default void onCues(Y0.b_2 eventTime, G1.c_2 cues) {}

    default void onCues(Y0.b_2 eventTime, java.util.List<?> cues) {}

    default void onAvailableCommandsChanged(Y0.b_2 eventTime, com.google.android.exoplayer2.z0_2 commands) {}

    default void onTrackSelectionParametersChanged(Y0.b_2 eventTime, com.google.android.exoplayer2.trackselection.z_2 parameters) {}

    default void onTracksChanged(Y0.b_2 eventTime, com.google.android.exoplayer2.W0_2 tracks) {}

    default void onMetadata(Y0.b_2 eventTime, q1.c_2 metadata) {}

    default void onVideoSizeChanged(Y0.b_2 eventTime, S1.v_2 videoSize) {}

    default void onVideoSizeChanged(Y0.b_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

    default void onAudioAttributesChanged(Y0.b_2 eventTime, Z0.d_2 audioAttributes) {}

    default void onEvents(com.google.android.exoplayer2.C0_2 player, Y0.c_2 events) {}
}
