// Stand-in for ExoPlayer's AnalyticsListener: the player's events, each a no-op unless overridden.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.video.VideoSize;

import android.util.SparseArray;

import java.io.IOException;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import playerevents.PlayerEventTime;

/**
 * Declares the player's event callbacks, each a default no-op, so a listener overrides only the
 * ones it needs; onEvents then reports which events an iteration held.
 */
public interface AnalyticsListener {

    /** Which events happened, with the event time of each. */
    final class Events {
        public final FlagSet flags;
        public final SparseArray<PlayerEventTime> eventTimes;

        /**
         * This stub keeps the given eventTimes array itself, while ExoPlayer copies only the
         * entries whose flags are set and fails on a flagged event with no time.
         */
        public Events(FlagSet flags, SparseArray<PlayerEventTime> eventTimes) {
            this.flags = flags;
            this.eventTimes = eventTimes;
        }
    }

    default void onPlaybackStateChanged(PlayerEventTime eventTime, int state) {}

    default void onPlayerStateChanged(PlayerEventTime eventTime, boolean playWhenReady, int playbackState) {}

    default void onPlayerError(PlayerEventTime eventTime, PlaybackException error) {}

    default void onBandwidthEstimate(PlayerEventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}

    default void onLoadStarted(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadCompleted(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadCanceled(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadError(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}

    default void onDownstreamFormatChanged(PlayerEventTime eventTime, MediaLoadData mediaLoadData) {}

    default void onPlaybackParametersChanged(PlayerEventTime eventTime, PlaybackParameters parameters) {}

    default void onCues(PlayerEventTime eventTime, CueGroup cues) {}

    default void onCues(PlayerEventTime eventTime, java.util.List<?> cues) {}

    default void onAvailableCommandsChanged(PlayerEventTime eventTime, Player.Commands commands) {}

    default void onTrackSelectionParametersChanged(PlayerEventTime eventTime, TrackSelectionParameters parameters) {}

    default void onTracksChanged(PlayerEventTime eventTime, Tracks tracks) {}

    default void onMetadata(PlayerEventTime eventTime, Metadata metadata) {}

    default void onVideoSizeChanged(PlayerEventTime eventTime, VideoSize videoSize) {}

    default void onVideoSizeChanged(PlayerEventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

    default void onAudioAttributesChanged(PlayerEventTime eventTime, AudioAttributes audioAttributes) {}

    default void onEvents(Player player, Events events) {}
}
