/*
 * Runs one adaptive video playback test on ExoPlayer and turns the player's analytics callbacks
 * into quality-of-service figures. The constructor probes which library level is present. That
 * level then picks how startVideoTest builds the player and which event data classes each handler
 * casts to. During playback, load events feed media segments, stream errors and resolved server
 * addresses, and format changes open code segments. State changes time start-up and buffer
 * underruns, and a StallDetector polls the playback position every 500 ms. An IDLE or ENDED state
 * closes the open segments, derives per-segment durations and the downgrade count, releases the
 * player and reports the status to the listener, after which the getters format the collected
 * lists as bracketed, comma-separated strings.
 */
package com.raltatia.sdk.framework;

import playerevents.PlayerEventTime;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fields used here but not declared, such as status, listener, context, adaptiveVideoConfig,
 * stallHandler and the timing and traffic fields, are inherited from TTQoSVideoPlayer and shared
 * with its code.
 */
class TTQoSExoPlayer extends TTQoSVideoPlayer {

    private static final String EXOPLAYER_POST_2_13_X_TRACK_SELECTION_FACTORY     = "com.google.android.exoplayer2.trackselection.ExoTrackSelection$Factory";
    private static final String EXOPLAYER_DEFAULT_TRACK_SELECTOR_CLASS_NAME       = "com.google.android.exoplayer2.trackselection.DefaultTrackSelector";

    /**
     * Type labels stored in StreamError entries: processOnLoadError writes IO_ERROR and
     * processOnLoadCancelled writes CANCELLED.
     */
    private static final String IO_ERROR = "IO_ERROR";
    private static final String CANCELLED = "CANCELLED";

    /**
     * Detected library levels, ordered by value. Handlers test them with == and >=, so any new
     * level needs a value that keeps this order, for example one above 4 for a level newer than
     * exoV215.
     */
    public enum ExoPlayerVersionEnum {

        exoV211(1), exoV212(2), exoV214(3), exoV215(4);

        private int value;

        ExoPlayerVersionEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * One resolved video server, recorded by the lookup thread started in processOnLoadCompleted;
     * timestamp is the value of getCurrentTimeSecondsRounded when the lookup finished.
     */
    public class MediaSegmentAddress {

        private final long timestamp;
        private final String hostName;
        private final String ipAddress;

        public MediaSegmentAddress(long aTimestamp, String aHostName, String aIpAddress) {
            timestamp = aTimestamp;
            hostName = aHostName;
            ipAddress = aIpAddress;
        }

        @Override
        public String toString() {
            // A host or address that is null or holds '[', ',' or ']' is replaced by the default
            // error string, because those characters would break the bracketed list that
            // getVideoServers joins; a host of "a,b" prints as the error string while the
            // timestamp still prints.
            String firstField = T_StaticDefaultValues.getDefaultErrorCodeString();

            if (hostName != null && !hostName.matches(".*[\\[,\\]].*")) {
                firstField = hostName;
            }

            String secondField = T_StaticDefaultValues.getDefaultErrorCodeString();

            if (ipAddress != null && !ipAddress.matches(".*[\\[,\\]].*")) {
                secondField = ipAddress;
            }

            return String.format(Locale.ENGLISH, "[%d,%s,%s]", timestamp, firstField, secondField);
        }
    }

    /**
     * One failed or cancelled media load; type is the label written by the load handlers, and
     * toString applies the same delimiter check as MediaSegmentAddress.
     */
    public class StreamError {

        private final long timestamp;
        private final String type;

        public StreamError(long aTimestamp, String aType) {
            timestamp = aTimestamp;
            type = aType;
        }

        @Override
        public String toString() {
            String field = T_StaticDefaultValues.getDefaultErrorCodeString();
            if (type != null && !type.matches(".*[\\[,\\]].*")) {
                field = type;
            }

            return String.format(Locale.ENGLISH, "[%d,%s]", timestamp, field);
        }
    }

    /**
     * One rebuffering episode, built when the READY state ends it: the rounded time buffering
     * began, its length in milliseconds of elapsed realtime, and the playback position at which it
     * began.
     */
    public static class BufferUnderrunEvents {

        private final long timestamp;
        private final int  duration;
        private final long playbackPosition;

        public BufferUnderrunEvents(long aTimestamp, int aDuration, long aPlaybackPosition) {
            timestamp = aTimestamp;
            duration = aDuration;
            playbackPosition = aPlaybackPosition;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "[%d,%d,%d]", timestamp, duration, playbackPosition);
        }
    }

    private final      String               manifest;
    private final      boolean              isLive;
    private final      boolean              isHLS;
    private final      int                  streamErrorLimit;
    /**
     * Library level from ExoPlayerVersionEnum, fixed by the constructor; every handler uses it to
     * choose the classes it casts the event data to.
     */
    private            int                  exoplayerVersion;
    private            String               exoplayerVersionNumber            = null;
    /**
     * Media start time of the first accepted load, set when the first media segment opens and
     * passed unchanged to each later TUMediaSegments.
     */
    private            long                 initialPlaybackPosition           = 0;
    /**
     * Holds the default error code until a bandwidth estimate arrives after a completed load; the
     * handlers treat any negative value as not yet collected.
     */
    private            double               initialEstimatedLinkSpeed         = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Default error code until the first accepted completed load resets it to 0 before counting,
     * so a test with no such load reports the error code rather than 0.
     */
    private            int                  mediaSegmentCount                 = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Default error code until the IDLE or ENDED handling recomputes it from the code segments.
     */
    private            int                  qualityDowngradeCount             = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Set by processOnLoadCompleted while no link speed is known and cleared by the next bandwidth
     * estimate, which is the one stored.
     */
    private            boolean              collectInitialEstimatedLinkSpeed  = false;
    /**
     * Position saved when a live test is stopped for length; it ends the last code segment because
     * the player is stopped with reset before IDLE is handled.
     */
    private            long                 lastPlaybackPosition              = 0;
    /**
     * Live baseline captured on the first READY state; while it is negative,
     * getCurrentPlaybackPosition reports 0 for live positions.
     */
    private            long                 relativePlaybackPositionForLiveStream = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Load errors and cancellations counted so far; both handlers share it for the
     * streamErrorLimit cap.
     */
    private            int                  streamErrorCounter                = 0;
    /**
     * Appended by short-lived lookup threads, so every access synchronizes on this list.
     */
    private            List<MediaSegmentAddress> videoServers                 = new ArrayList<>();
    private            List<StreamError>    streamErrors                      = new ArrayList<>();
    /**
     * Closed media segments, one per run of loads sharing a track format; the open one is
     * mediaSegment, which joins this list on a format change or at the end.
     */
    private            List<TUMediaSegments> mediaSegmentList                 = new ArrayList<>();
    /**
     * One TUCodeSegment per accepted downstream format change, in arrival order; the last entry is
     * the one still being watched.
     */
    private            List<TUCodeSegment>  codeSegmentList                   = new ArrayList<>();
    private            TUMediaSegments      mediaSegment                      = null;
    /**
     * Stall polling task; stopVideoTestAbruptly sets it to null.
     */
    private            StallDetector        stallDetector                     = null;
    private SimpleExoPlayer player;
    /**
     * Scratch period that getPeriod fills in place on each getCurrentPlaybackPosition call.
     */
    Timeline.Period period = new Timeline.Period();
    /**
     * Kept so releasePlayer can detach the same listener instance that startVideoTest attached.
     */
    private AnalyticsListener analyticsListener = null;

    /**
     * Polls every 500 ms while the player exists and isPlaybackRunning is true; once either fails,
     * a run posts nothing and the loop ends.
     */
    public class StallDetector implements Runnable {

        private StallDetector() {}

        @Override
        public void run() {
            if (player != null && isPlaybackRunning) {
                try {
                    // incrementVideoStallCount runs before oldPlaybackPosition is overwritten, so
                    // it can compare the new position with the one from the previous tick.
                    long playbackPosition = getCurrentPlaybackPosition(false, relativePlaybackPositionForLiveStream, player.getCurrentPosition(), null);
                    incrementVideoStallCount(playbackPosition);

                    oldPlaybackPosition = playbackPosition;

                    // Reschedules only while the length check lets playback continue; a true
                    // result means the player has already been stopped.
                    if (!stopPlaybackIfVideoLengthExceeded(playbackPosition)) {
                        stallHandler.postDelayed(this, 500);
                    }
                } catch(Exception e) {
                    // On any failure, for example a player released between ticks, pending posts
                    // of this task are removed so the loop does not keep failing.
                    stallHandler.removeCallbacks(this);
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer", "Ex in stall detector.", e);
                }
            }
        }
    }

    /**
     * Detects the library level by probing, in order, a field, a class, the reported version
     * string and a second field, and each later step can override the earlier ones. A library with
     * LoadEventInfo.idCounter but without ExoPlayerFactory and PlaybackException ends at exoV214,
     * while one that also has PlaybackException ends at exoV215.
     */
    public TTQoSExoPlayer(Context aContext, String aManifest, TTQoSVideoConfig config, OnVideoMeasurementFinishedListener aListener) {
        super(aContext, config, aListener);
        manifest = aManifest;
        isLive = config.isLiveStream();
        isHLS = config.isHLS();
        streamErrorLimit = config.getStreamErrorLimit();

        stallDetector = new StallDetector();

        exoplayerVersionNumber = TUUtilityFunctions.getExoPlayerVersion();

        // Reading this field fails on Exoplayer versions older than exoV212
        try {
            // LinkageError is caught as well, because a missing field or class shows up as an
            // error rather than an exception when this line is linked.
            AtomicLong atomicLong = LoadEventInfo.idCounter;
            exoplayerVersion = ExoPlayerVersionEnum.exoV212.getValue();
        } catch (Exception | LinkageError e) {
            exoplayerVersion = ExoPlayerVersionEnum.exoV211.getValue();
        }

        // Versions without ExoPlayerFactory are treated as exoV214
        try {
            // ClassNotFoundException lands in the catch and forces exoV214, whatever the previous
            // probe chose.
            Class.forName("com.google.android.exoplayer2.ExoPlayerFactory");
        } catch (Exception e) {
            exoplayerVersion = ExoPlayerVersionEnum.exoV214.getValue();
        }

        // Version 2.13.3 is treated as exoV214
        if ("2.13.3".equals(exoplayerVersionNumber)) {
            // This check overrides both probes above, yet the exoV215 probe below can still raise
            // the level.
            exoplayerVersion = ExoPlayerVersionEnum.exoV214.getValue();
        }

        // Reading this field fails on Exoplayer versions older than exoV215
        try {
            int version = PlaybackException.ERROR_CODE_IO_UNSPECIFIED;
            // Reached only when the field resolved; the empty catch leaves the level chosen by the
            // earlier steps.
            exoplayerVersion = ExoPlayerVersionEnum.exoV215.getValue();
        } catch (Exception | LinkageError e) {

        }
    }

    /**
     * Builds the meter from the bandwidth override setting: 1 applies the general estimate and
     * window weight, 2 also adds the per-network estimates, and 3 uses the TU builder, which
     * applies all of them. Any other value returns null, and startVideoTest then keeps the
     * player's default meter.
     */
    private DefaultBandwidthMeter getBandwidthMeter() {
        DefaultBandwidthMeter bandwidthMeter = null;
        DefaultBandwidthMeter.Builder bandwidthMeterBuilder = null;
        if (adaptiveVideoConfig.getBandwidthOverride() == 1) {
            bandwidthMeterBuilder = new DefaultBandwidthMeter.Builder(context);
            setInitialBitrateBasedOnNetwork(bandwidthMeterBuilder, adaptiveVideoConfig.getBandwidthOverride());
            bandwidthMeter = bandwidthMeterBuilder.build();
        } else if (adaptiveVideoConfig.getBandwidthOverride() == 2) {
            bandwidthMeterBuilder = new DefaultBandwidthMeter.Builder(context);
            setInitialBitrateBasedOnNetwork(bandwidthMeterBuilder, adaptiveVideoConfig.getBandwidthOverride());
            bandwidthMeter = bandwidthMeterBuilder.build();
        } else if (adaptiveVideoConfig.getBandwidthOverride() == 3) {

            TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder bandwidthBuilder =
                    new TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder(context);

            setInitialBitrateBasedOnNetwork(bandwidthBuilder);
            bandwidthMeter = bandwidthBuilder.build();
        }
        return bandwidthMeter;
    }

    /**
     * Copies each configured value onto the builder, skipping any that equals the
     * test-not-performed code, which marks a setting as unset. The general estimate is set first,
     * so the per-network calls that follow, made only when bandwidthOverride is 2, override it for
     * their own network types.
     */
    private void setInitialBitrateBasedOnNetwork(DefaultBandwidthMeter.Builder builder, int bandwidthOverride) {
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate()) {
            builder.setInitialBitrateEstimate(adaptiveVideoConfig.getInitialBitrateEstimate());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getSlidingWindowMaxWeight()) {
            builder.slidingWindowMaxWeight = adaptiveVideoConfig.getSlidingWindowMaxWeight();
        }
        if (bandwidthOverride == 2) {
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimateWifi()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_WIFI.getValue(), adaptiveVideoConfig.getInitialBitrateEstimateWifi());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate2G()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_2G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate2G());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate3G()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_3G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate3G());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimateLte()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimateLte());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5G()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5G());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5GNsa()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_NSA.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5GNsa());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5GSa()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_SA.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5GSa());
            }
            if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave()) {
                builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_MMWAVE.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave());
            }
        }
    }

    /**
     * Same rules as the DefaultBandwidthMeter.Builder variant, except that the per-network estimates are
     * applied for every call.
     */
    private void setInitialBitrateBasedOnNetwork(TUDefaultBandwidthMeter.TUDefaultInnerBandwidthMeter.Builder builder) {
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate()) {
            builder.setInitialBitrateEstimate(adaptiveVideoConfig.getInitialBitrateEstimate());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getSlidingWindowMaxWeight()) {
            builder.setSlidingWindowMaxWeight(adaptiveVideoConfig.getSlidingWindowMaxWeight());
        }
        // Unlike the DefaultBandwidthMeter.Builder variant, no override value gates these
        // per-network settings.
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimateWifi()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_WIFI.getValue(), adaptiveVideoConfig.getInitialBitrateEstimateWifi());
        }

        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate2G()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_2G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate2G());
        }

        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate3G()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_3G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate3G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimateLte()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimateLte());
        }

        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5G()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5G());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5GNsa()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_NSA.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5GNsa());
        }

        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5GSa()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_SA.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5GSa());
        }
        if (T_StaticDefaultValues.getDefaultTestNotPerformedCode() != adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave()) {
            builder.setInitialBitrateEstimate(TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_MMWAVE.getValue(), adaptiveVideoConfig.getInitialBitrateEstimate5GMmWave());
        }
    }


    /**
     * Counts media requests per track format. The first accepted load opens mediaSegment and fixes
     * initialPlaybackPosition, and a load with a different format closes the current segment into
     * mediaSegmentList and opens a new one. Every accepted load bumps the request count of
     * whichever segment is then open, so loads at 720p, 720p and 480p leave one closed segment
     * with two requests and an open one with one.
     */
    private void processOnLoadStarted(PlayerEventTime eventTime, Object loadInfo, Object mediaLoad) {

        long mediaStartTimeMs = -1;
        int dataType = 0;
        int trackType = 0;
        Format trackFormat = null;

        // Below exoV212 the data arrives as the nested MediaSourceEventListener types; from
        // exoV212 up it arrives as the top-level MediaLoadData.
        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaSourceEventListener.MediaLoadData mediaLoadData = (MediaSourceEventListener.MediaLoadData) mediaLoad;
            trackFormat = mediaLoadData.trackFormat;
            trackType = mediaLoadData.trackType;
            mediaStartTimeMs = mediaLoadData.mediaStartTimeMs;
            dataType = mediaLoadData.dataType;
        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            MediaLoadData trackLoadData = (MediaLoadData) mediaLoad;
            trackFormat = trackLoadData.trackFormat;
            trackType = trackLoadData.trackType;
            mediaStartTimeMs = trackLoadData.mediaStartTimeMs;
            dataType = trackLoadData.dataType;
        }

        // Loads without a format or with a negative media start time are dropped before any
        // segment is touched.
        if (trackFormat == null || mediaStartTimeMs < 0) {
            return;
        }

        // Loads other than trackType 2 with dataType 1 are kept only for HLS streams whose format
        // has a positive width.
        if (trackType != C.TRACK_TYPE_VIDEO || dataType != C.DATA_TYPE_MEDIA) {
            if (!isHLS || trackFormat.width <= 0) {
                return;
            }
        }

        if (mediaSegment == null) {
            initialPlaybackPosition = mediaStartTimeMs;
            mediaSegment = new TUMediaSegments(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()),
                    trackFormat, mediaStartTimeMs, initialPlaybackPosition);

        } else {
            // The frame rate is truncated to an int for the comparison, so 29.97 is passed as 29.
            if (!mediaSegment.isSameTrackFormat(trackFormat.bitrate, (int) trackFormat.frameRate, trackFormat.width, trackFormat.height, trackFormat.codecs)) {
                mediaSegmentList.add(mediaSegment);

                mediaSegment = new TUMediaSegments(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()),
                        trackFormat, mediaStartTimeMs, initialPlaybackPosition);
            }
        }
        // Also runs right after a new segment opens, so that segment starts with this load
        // counted.
        mediaSegment.updateNumberOfMediaRequests(trackFormat);
    }


    /**
     * Applies the same filter as processOnLoadStarted, then counts the load, arms the first
     * link-speed capture, updates the open segment with bytes and duration, and may start a host
     * lookup.
     */
    private void processOnLoadCompleted(PlayerEventTime eventTime, Object loadInfo, Object mediaLoad) {
        long bytesLoaded = 0, loadDurationMs = 0;
        long mediaStartTimeMs = -1;
        int dataType = 0;
        int trackType = 0;
        Format trackFormat = null;
        long mediaEndTimeMs = 0;
        DataSpec dataSpec = null;

        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {

            MediaSourceEventListener.MediaLoadData mediaLoadData = (MediaSourceEventListener.MediaLoadData) mediaLoad;
            trackFormat = mediaLoadData.trackFormat;
            trackType = mediaLoadData.trackType;
            mediaStartTimeMs = mediaLoadData.mediaStartTimeMs;
            dataType = mediaLoadData.dataType;

            MediaSourceEventListener.LoadEventInfo loadEventInfo = (MediaSourceEventListener.LoadEventInfo) loadInfo;
            bytesLoaded = loadEventInfo.bytesLoaded;
            dataSpec = loadEventInfo.dataSpec;

            mediaEndTimeMs = mediaLoadData.mediaEndTimeMs;

        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {

            MediaLoadData trackLoadData = (MediaLoadData) mediaLoad;
            trackFormat = trackLoadData.trackFormat;
            trackType = trackLoadData.trackType;
            mediaStartTimeMs = trackLoadData.mediaStartTimeMs;
            dataType = trackLoadData.dataType;
            LoadEventInfo loadEventData = (LoadEventInfo) loadInfo;
            bytesLoaded = loadEventData.bytesLoaded;
            dataSpec = loadEventData.dataSpec;

            mediaEndTimeMs = trackLoadData.mediaEndTimeMs;
        }


        if (trackFormat == null || mediaStartTimeMs < 0) {
            return;
        }

        // This is the media time span of the chunk, not the download's wall time: a chunk covering
        // 4000 to 8000 ms gives 4000.
        loadDurationMs = mediaEndTimeMs - mediaStartTimeMs;
        // The empty branches keep video media loads and HLS loads with a positive width, and
        // return for everything else.
        if (trackType == C.TRACK_TYPE_VIDEO && dataType == C.DATA_TYPE_MEDIA) {
        } else {
            if (isHLS && trackFormat.width > 0) {
            } else {
                return;
            }
        }

        // Re-armed on each completed load until a link speed is stored, so the first estimate
        // after a completed load is the one taken.
        if (initialEstimatedLinkSpeed < 0) {
            collectInitialEstimatedLinkSpeed = true;
        }

        if (mediaSegmentCount < 0) {
            mediaSegmentCount = 0;
        }
        mediaSegmentCount++;

        // A load completing before any accepted load start has opened a segment is still counted
        // above but updates no segment.
        if (mediaSegment != null) {
            mediaSegment.updateSegmentsDownloaded(trackFormat, bytesLoaded, loadDurationMs);
            mediaSegment.updateMediaLoadStartTime(mediaStartTimeMs, trackFormat);

            // A lookup starts only when the open segment reports exactly one request, not on every
            // completed chunk.
            if (mediaSegment.getMediaSegmentsRequested() == 1) {

                final DataSpec finalDataSpec = dataSpec;
                // InetAddress.getByName can block on DNS, so the lookup runs on its own thread and
                // the handler returns at once.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaSegmentAddress address = new MediaSegmentAddress(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()),
                                    finalDataSpec.uri.getHost(), InetAddress.getByName(finalDataSpec.uri.getHost()).getHostAddress());
                            synchronized (videoServers) {
                                // Only a change of address from the last entry is recorded, so
                                // consecutive duplicates collapse: addresses A, A, B, A are stored
                                // as A, B, A.
                                if (TTQoSExoPlayer.this.videoServers.size() == 0 || !videoServers.get(videoServers.size() - 1).ipAddress.equals(address.ipAddress)) {
                                    TTQoSExoPlayer.this.videoServers.add(address);
                                }
                            }
                        } catch (Exception e) {
                            // Lookup failures are ignored
                        }
                    }
                });
                t.start();
            }
        }
    }


    /**
     * Records a CANCELLED entry for video loads, or for any track type on HLS streams. The cap is
     * checked with > before incrementing, so up to streamErrorLimit + 1 entries are kept: with a
     * limit of 5, counter values 0 through 5 pass and six entries are stored.
     */
    private void processOnLoadCancelled(PlayerEventTime eventTime, Object loadInfo, Object mediaLoad) {

        int trackType = getTrackType(mediaLoad);

        if (streamErrorCounter > streamErrorLimit) {
            return;
        }
        if (trackType != C.TRACK_TYPE_VIDEO) {
            if (!isHLS) {
                return;
            }
        }
        streamErrorCounter++;
        streamErrors.add(new StreamError(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), CANCELLED));
    }

    /**
     * Same rules as processOnLoadCancelled with the IO_ERROR label. Both handlers share
     * streamErrorCounter, so the cap applies to errors and cancellations combined.
     */
    private void processOnLoadError(PlayerEventTime eventTime, Object loadInfo, Object mediaLoad, IOException error, boolean wasCanceled) {

        int trackType = getTrackType(mediaLoad);
        if (streamErrorCounter > streamErrorLimit) {
            return;
        }
        if (trackType != C.TRACK_TYPE_VIDEO) {
            if (!isHLS) {
                return;
            }
        }
        streamErrorCounter++;
        streamErrors.add(new StreamError(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()), IO_ERROR));
    }

    /**
     * Returns -1 when the level matches neither branch, and the callers then treat the load as a
     * non-video track.
     */
    private int getTrackType(Object mediaLoad) {
        int trackType = -1;
        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaSourceEventListener.MediaLoadData mediaLoadData = (MediaSourceEventListener.MediaLoadData) mediaLoad;
            trackType = mediaLoadData.trackType;
        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            MediaLoadData trackLoadData = (MediaLoadData) mediaLoad;
            trackType = trackLoadData.trackType;
        }
        return trackType;
    }

    /**
     * bitrateEstimate is in bits per second, so dividing by 1000 stores kbit/s: 2,500,000 becomes
     * 2500.0. Every estimate also goes to the open segment, whether or not it is the one captured.
     */
    private void processOnBandwidthEstimate(long bandwidthEstimate) {
        if (collectInitialEstimatedLinkSpeed) {
            collectInitialEstimatedLinkSpeed = false;
            initialEstimatedLinkSpeed = (double) bandwidthEstimate / 1000;
        }
        if (mediaSegment != null) {
            mediaSegment.updateBitrateEstimates(bandwidthEstimate);
        }
    }
    /**
     * For each accepted format switch, closes the previous code segment's watched duration at the
     * current playback position, then starts a new code segment at that same position.
     */
    private void processOnDownstreamFormatChanged(PlayerEventTime eventTime, Object mediaLoad) {

        int trackType = 0;
        long mediaStartTimeMs = -1;
        Format trackFormat = null;

        if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
            MediaSourceEventListener.MediaLoadData mediaLoadData = (MediaSourceEventListener.MediaLoadData) mediaLoad;
            trackFormat = mediaLoadData.trackFormat;
            trackType = mediaLoadData.trackType;
            mediaStartTimeMs = mediaLoadData.mediaStartTimeMs;
        } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
            MediaLoadData trackLoadData = (MediaLoadData) mediaLoad;
            trackFormat = trackLoadData.trackFormat;
            trackType = trackLoadData.trackType;
            mediaStartTimeMs = trackLoadData.mediaStartTimeMs;
        }

        if (trackFormat == null) {
            return;
        }

        // Other track types are kept only for HLS with a positive width and a non-negative start time.
        if (trackType != C.TRACK_TYPE_VIDEO) {
            if (isHLS && trackFormat.width > 0 && mediaStartTimeMs >= 0) {
            } else {
                return;
            }
        }
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "onDownstreamFormatChanged: " + trackFormat.toString(), null);
        // eventTime is passed so that live positions use the event's own timeline rather than the
        // player's current one.
        long currentPlaybackPosition = getCurrentPlaybackPosition(false, relativePlaybackPositionForLiveStream, eventTime.currentPlaybackPositionMs, eventTime);

        if (codeSegmentList.size() > 0) {
            TUCodeSegment codeSegment = codeSegmentList.get(codeSegmentList.size() - 1);
            codeSegment.updateRoughWatchedDuration(currentPlaybackPosition);
        }

        codeSegmentList.add(new TUCodeSegment(TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis()),
                currentPlaybackPosition, trackFormat.codecs, trackFormat.bitrate, (int) trackFormat.frameRate,
                trackFormat.width, trackFormat.height));
    }

    /**
     * Builds the selector through its (Context, ExoTrackSelection.Factory) constructor, looked up
     * at run time. If that constructor is missing, the reflective exception reaches the catch in
     * startVideoTest and the test ends with UNKNOWN_STATUS.
     */
    private DefaultTrackSelector getDefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory f) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

        // Reads a static field of DefaultTrackSelector; the value is not used
        int trackSelectorField = DefaultTrackSelector.a;
        Class<?>[] parameterTypes = {Context.class, ExoTrackSelection.Factory.class};
        return (DefaultTrackSelector) DefaultTrackSelector.class.getConstructor(parameterTypes).newInstance(context, f);
    }

    /**
     * Uses the three configured durations and the bandwidth fraction only when all four are set;
     * if any one equals the test-not-performed code, all four fall back to the library defaults.
     */
    private AdaptiveTrackSelection.Factory getFactory(TTQoSExoplayerConfig config) {
        AdaptiveTrackSelection.Factory f = null;
        if (config.getMinDurationForQualityIncreaseMs() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() &&
                config.getMaxDurationForQualityDecreaseMs() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() &&
                config.getMinDurationToRetainAfterDiscardMs() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() &&
                config.getBandwidthFraction() != T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {

            f = new AdaptiveTrackSelection.Factory(
                    config.getMinDurationForQualityIncreaseMs(),
                    config.getMaxDurationForQualityDecreaseMs(),
                    config.getMinDurationToRetainAfterDiscardMs(),
                    config.getBandwidthFraction());
        } else {
            f = new AdaptiveTrackSelection.Factory();
        }
        return f;
    }

    /**
     * Drives the test from state changes. The first BUFFERING marks the test start and the first
     * READY marks the playback start. Each later BUFFERING and READY pair becomes a buffer
     * underrun event, and IDLE or ENDED finalizes the results and releases the player.
     */
    private void processOnPlayerStateChanged(PlayerEventTime eventTime, int playbackState) {
        switch (playbackState) {

            case SimpleExoPlayer.STATE_IDLE:
            case SimpleExoPlayer.STATE_ENDED: {
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer", "PLAYER IDLE", null);

                // Polling stops first, so no further stall ticks follow the end of playback.
                shutdownStallDetector(stallDetector);

                if (videoPlaybackStartElapsedTime > 0) {
                    // Playback duration counts from the first READY, on the same elapsed-realtime
                    // clock as eventTime.realtimeMs.
                    videoPlaybackDuration = (int) (eventTime.realtimeMs - videoPlaybackStartElapsedTime);
                }

                // The still-open media segment has to join the list here, or processMediaSegments
                // below would not see it.
                if (mediaSegment != null) {
                    mediaSegmentList.add(mediaSegment);
                }
                if (codeSegmentList.size() > 0) {
                    TUCodeSegment codeSegment = codeSegmentList.get(codeSegmentList.size() - 1);
                    // A live test is stopped with reset, so the position saved before that stop is
                    // used instead of the event's.
                    codeSegment.updateRoughWatchedDuration(isLive ? lastPlaybackPosition : eventTime.currentPlaybackPositionMs);
                }

                qualityDowngradeCount = 0;
                // For live streams the duration budget is shared: each earlier segment's played
                // time is subtracted and the last segment is clipped to what is left. With a
                // budget of 30000 and played times of 10000, 12000 and 15000, the last becomes
                // min(15000, 8000) = 8000.
                int remainingResourceDuration = resourceDuration;
                int previousBitrate = 0;
                int count = 0;
                boolean mediaSegmentError = false;
                for (TUCodeSegment codeSegment : codeSegmentList) {
                    count++;
                    // Only the last code segment gets true for the final flag.
                    codeSegment.processMediaSegments(mediaSegmentList, (count == codeSegmentList.size()), playbackStartTimestamp);
                    if (isLive && codeSegment.getDurationPlayed() > 0) {
                        if (count != codeSegmentList.size()) {
                            remainingResourceDuration -= codeSegment.getDurationPlayed();
                        } else {
                            remainingResourceDuration = Math.min(codeSegment.getDurationPlayed(), remainingResourceDuration);
                            codeSegment.setDurationPlayed(remainingResourceDuration);
                        }
                    }

                    // The error flag stays set, so once one segment has an error, it and every
                    // later segment get the error code as duration.
                    if (codeSegment.hasError()) {
                        mediaSegmentError = true;
                    }

                    if (mediaSegmentError) {
                        codeSegment.setDurationPlayed(T_StaticDefaultValues.getDefaultErrorCode());
                    }
                    // previousBitrate starts at 0, so the first segment never counts; manifest
                    // bitrates of 3000, 1500, 2000 and 1000 give two downgrades.
                    if (previousBitrate > codeSegment.getManifestBitrate()) {
                        qualityDowngradeCount++;
                    }
                    previousBitrate = codeSegment.getManifestBitrate();
                }

                // Total test time is measured from the first BUFFERING event, in elapsed realtime.
                videoTestDuration = (int) (eventTime.realtimeMs - videoTestStartTime);

                // Traffic is taken only if the baseline was positive and the counter did not go
                // backwards; otherwise byteTransferred keeps its earlier value.
                if (bytesCountBefore > 0) {
                    bytesCountAfter = TTQoSFileIO.getTrafficStats(true, useStat, uid);
                    if (bytesCountAfter >= bytesCountBefore) {
                        byteTransferred = bytesCountAfter - bytesCountBefore;
                    }
                }
                releasePlayer();
                break;
            }

            case SimpleExoPlayer.STATE_READY: {
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer", "PLAYER Ready", null);

                // Only the first READY, while the start timestamp is still negative, sets the
                // playback start figures and starts the stall poller.
                if (playbackStartTimestamp < 0) {
                    playbackStartTimestamp = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
                    // Live tests use the configured length as their duration; others take the
                    // player's duration cast to int milliseconds.
                    resourceDuration = isLive ? videoPlaybackLength : (int) player.getDuration();
                    initializeStallDetector(stallDetector);

                    // Start-up delay is the time from the first BUFFERING event to the first
                    // READY.
                    initBufferInterval = (int) (eventTime.realtimeMs - videoTestStartTime);

                    videoPlaybackStartElapsedTime = eventTime.realtimeMs;
                    if (isLive) {
                        // Passing true returns the raw live position, which becomes the baseline
                        // that later positions are measured from.
                        relativePlaybackPositionForLiveStream = getCurrentPlaybackPosition(true, relativePlaybackPositionForLiveStream, eventTime.currentPlaybackPositionMs, eventTime);
                    }
                }

                // A positive buffering start means a rebuffer was in progress, and READY ends it:
                // buffering from realtime 12000 to 12750 records a duration of 750 ms.
                if (videoStartBuffering > 0) {
                    BufferUnderrunEvents bufferUnderrunEvent = new BufferUnderrunEvents(TUUtilityFunctions.getCurrentTimeSecondsRounded(startBufferingTimestamp), (int) (eventTime.realtimeMs - videoStartBuffering), bufferingEventPlaybackPostion);

                    bufferUnderrunEvents.add(bufferUnderrunEvent);
                    videoStartBuffering = 0;
                    // The markers are reset so that the next READY does not record the same
                    // episode twice.
                    bufferingEventPlaybackPostion = T_StaticDefaultValues.getDefaultErrorCode();
                    startBufferingTimestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                }
                break;
            }

            case SimpleExoPlayer.STATE_BUFFERING: {
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, "TTQoSVideoPlayer", "Buffering start", null);
                // The first BUFFERING is the initial load, so it only starts the test clock and
                // never counts as an underrun.
                if (videoTestStartTime == T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
                    videoTestStartTime = eventTime.realtimeMs;
                    return;
                }
                long currentPlaybackPosition = getCurrentPlaybackPosition(false, relativePlaybackPositionForLiveStream, eventTime.currentPlaybackPositionMs, eventTime);
                // Buffering within the last second of the content is not recorded: with a duration
                // of 60000, a position of 59500 records nothing.
                if (currentPlaybackPosition > resourceDuration - 1000) {
                    return;
                } else {
                    videoStartBuffering = eventTime.realtimeMs;
                    bufferingEventPlaybackPostion = currentPlaybackPosition;
                    startBufferingTimestamp = System.currentTimeMillis();
                }
                break;
            }
        }
    }


    /**
     * Detaches the listener before stopping, so the stop cannot deliver a state change back into
     * processOnPlayerStateChanged, then releases the player. The listener is told the status even
     * when there was no player or the shutdown threw.
     */
    private void releasePlayer() {
        try {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "Video test shut down - " + status, null);
            if (player != null) {
                shutdownStallDetector(stallDetector);

                player.removeAnalyticsListener(analyticsListener);
                player.stop();
                player.release();
                player = null;
            }
        } catch(Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, "TTQoSVideoPlayer", "Error shutting down player: " + status, null);
        }

        if(listener != null) {
            listener.onVideoMeasurementCompleted(status);
        }
    }

    /**
     * Sets the traffic baseline, builds a muted player for the detected level, builds a DASH or
     * HLS source from the manifest, attaches a level-specific error listener and prepares
     * playback. Any exception or error along the way, including a linkage error from a missing
     * library class, ends the test with UNKNOWN_STATUS through releasePlayer.
     */
    @Override
    public void startVideoTest() {

        try {
            bytesCountBefore = TTQoSFileIO.getTrafficStats(true, useStat, uid);
            // Level exoV214 and above build through SimpleExoPlayer.Builder, and older levels use ExoPlayerFactory.
            if(exoplayerVersion >= ExoPlayerVersionEnum.exoV214.getValue()) {

                TTQoSExoplayerConfig config = adaptiveVideoConfig;

                // Without an adaptive config, the player uses all library defaults.
                if (config == null) {
                    player = new SimpleExoPlayer.Builder(context).build();
                } else {
                    AdaptiveTrackSelection.Factory f = getFactory(config);
                    DefaultTrackSelector trackSelector = getDefaultTrackSelector(context, f);

                    DefaultBandwidthMeter bandwidthMeter = getBandwidthMeter();
                    if (bandwidthMeter != null) {
                        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
                        builder.setTrackSelector(trackSelector);
                        builder.setBandwidthMeter(bandwidthMeter);
                        player = builder.build();
                    } else {
                        player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                    }

                }

            } else {
                player = ExoPlayerFactory.newSimpleInstance(context);
            }
            player.setVolume(0f);

            MediaSource source = null;

            // Text holding an XML declaration is parsed in place as a DASH manifest; anything else
            // is taken as a URI for DASH or, when configured, for HLS.
            if (manifest.contains("xml version=\"")) {
                source = buildMediaSourceWithManifest(context, manifest);
            } else {
                if (!isHLS) {
                    // The flag picks the createMediaSource overload: a Uri below exoV212 and a
                    // MediaItem from exoV212 up.
                    source = buildMediaSourceWithUri(context, Uri.parse(manifest), exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue());
                } else {
                    source = TTQoSHLSExoPlayerUtil.buildHLSMediaSourceWithUri(context, Uri.parse(manifest), exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue());
                }
            }

            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "MANIFEST: " + manifest, null);


            // A manifest that fails to parse yields null and ends the test as MEDIA_INVALID_STATE.
            if (source == null) {
                player = null;
                status = TTQoSTestStatusEnum.MEDIA_INVALID_STATE.getValue();
                releasePlayer();
                return;
            }
            // Levels below exoV215 receive ExoPlaybackException and report every player error as
            // RENDERER_ERROR.
            if (exoplayerVersion == ExoPlayerVersionEnum.exoV211.getValue()) {
                analyticsListener = new TTExoAnalyticsListener() {
                    public void onPlayerError(PlayerEventTime eventTime, ExoPlaybackException error) {
                        Objects.requireNonNull(error);
                        status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                    }
                };

            } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue() && exoplayerVersion < ExoPlayerVersionEnum.exoV215.getValue()) {
                analyticsListener = new TTExoAnalyticsListener() {
                    public void onPlayerError(PlayerEventTime eventTime, ExoPlaybackException error) {
                        Objects.requireNonNull(error);
                        status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                    }
                };
            } else if (exoplayerVersion >= ExoPlayerVersionEnum.exoV215.getValue()) {
                analyticsListener = new TTExoAnalyticsListener() {
                    @Override
                    public void onPlayerError(PlayerEventTime eventTime, PlaybackException error) {

                        // Maps the player's numeric error code to a test status
                        switch (error.errorCode) {

                            // Each error overwrites status, so the last error before release
                            // decides the reported result; codes not listed here become ERROR.
                            case 1002:
                                status = TTQoSTestStatusEnum.EXOPLAYER_BEHIND_WINDOW.getValue();
                                break;
                            case 1003:
                                status = TTQoSTestStatusEnum.EXOPLAYER_TIMEOUT.getValue();
                                break;
                            case 1004:
                                status = TTQoSTestStatusEnum.API_RUNTIME_ERROR.getValue();
                                break;
                            case 2000:
                            case 2003:
                            case 2004:
                            case 2005:
                            case 2007:
                            case 2008:
                                status = TTQoSTestStatusEnum.READ_EXCEPTION.getValue();
                                break;
                            case 2001:
                            case 2002:
                                status = TTQoSTestStatusEnum.REMOTE_CONNECTION_FAILURE.getValue();
                                break;
                            case 3001:
                            case 3002:
                            case 3003:
                            case 3004:
                            case 4001:
                            case 4003:
                            case 4004:
                            case 4005:
                                status = TTQoSTestStatusEnum.RENDERER_ERROR.getValue();
                                break;
                            case 5001:
                            case 5002:
                                status = TTQoSTestStatusEnum.EXOPLAYER_AUDIO_ERROR.getValue();
                                break;

                            case 6000:
                            case 6001:
                            case 6002:
                            case 6003:
                            case 6004:
                            case 6005:
                            case 6006:
                            case 6007:
                            case 6008:
                                status = TTQoSTestStatusEnum.EXOPLAYER_DRM_ERROR.getValue();
                                break;
                            default:
                                status = TTQoSTestStatusEnum.ERROR.getValue();
                        }
                    }
                };
            }

            // The listener is attached before prepare so that the first BUFFERING event, which
            // starts the test clock, is received.
            player.setPlayWhenReady(true);
            player.addAnalyticsListener(analyticsListener);
            player.prepare(source);

        } catch (Exception | Error e) {

            TNAT_SDK_Logger.e("TTQoSVideoPlayer", "Video ABR Test Init Error - " + e.getLocalizedMessage(), e);
            status = TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue();
            releasePlayer();
        }
    }

    /**
     * Stops a live test once its position passes videoPlaybackLength and returns true; non-live
     * tests always get false. From exoV212 up, it also waits until that much elapsed realtime has
     * passed since the first READY: with a length of 30000, 25000 ms after start and a position of
     * 31000, it returns false and playback continues.
     */
    @Override
    public boolean stopPlaybackIfVideoLengthExceeded(long playbackPosition) {
        if (isLive && playbackPosition > 0 && playbackPosition > videoPlaybackLength && player != null) {
            if (exoplayerVersion >= ExoPlayerVersionEnum.exoV212.getValue()) {
                if ((SystemClock.elapsedRealtime() - videoPlaybackStartElapsedTime) < videoPlaybackLength) {
                    return false;
                }
            }
            isPlaybackRunning = false;
            lastPlaybackPosition = playbackPosition;
            // Stopping with reset moves the player to IDLE, and that state's handling finalizes
            // the results and releases the player.
            player.stop(true);
            return true;
        }
        return false;
    }

    /**
     * Stops polling and drops the poller, then releases the player and reports the current status,
     * skipping the result processing done on IDLE because the listener is detached before the
     * stop.
     */
    @Override
    public void stopVideoTestAbruptly() {
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "stopVideoTestAbruptly", null);
        shutdownStallDetector(stallDetector);
        stallDetector = null;
        releasePlayer();
    }

    /**
     * For live streams, subtracts the current period's positionInWindowUs, in milliseconds, from
     * the given position. With isInitialPlaybackPosition it returns that value. Otherwise it
     * returns the distance from the baseline passed in, floored at 0, or 0 when that baseline is
     * negative: with a baseline of 5000, 12000 gives 7000 and 4000 gives 0. Other streams get the
     * position back unchanged.
     */
    private long getCurrentPlaybackPosition(boolean isInitialPlaybackPosition, long relativePlaybackPositionForLiveStream,
                                            long playbackPosition, PlayerEventTime eventTime) {
        if (isLive) {
            Timeline timeline = null;
            int index = -1;

            // The event's timeline is used when the event names a period; otherwise the player's
            // current timeline is used, which needs player to be non-null.
            if (eventTime != null && eventTime.mediaPeriodId != null) {
                index = eventTime.timeline.getIndexOfPeriod(eventTime.mediaPeriodId.periodUid);
                timeline = eventTime.timeline;
            } else {
                timeline = player.getCurrentTimeline();
                index = player.getCurrentPeriodIndex();
            }

            // An empty timeline has no period to look up, so the position is left unshifted.
            if (!timeline.isEmpty()) {
                long offsetInMs = Util.usToMs(timeline.getPeriod(index, period, false).positionInWindowUs);
                playbackPosition = playbackPosition - offsetInMs;
            }

            if(isInitialPlaybackPosition) {
                return playbackPosition;

            } else if(relativePlaybackPositionForLiveStream < 0) {
                return 0;
            } else{
                return Math.max(playbackPosition - relativePlaybackPositionForLiveStream, 0);
            }
        }
        return playbackPosition;
    }

    /**
     * Parses the manifest text, converted to bytes in the platform default charset, against an
     * empty URI; a parse failure returns null for startVideoTest to handle.
     */
    private MediaSource buildMediaSourceWithManifest(Context context, String manifest) {
        DefaultDataSourceFactory manifestDataSourceFactory = new DefaultDataSourceFactory(context, "exoplayer", null);
        DashMediaSource.Factory dashDatasourceFactory = new DashMediaSource.Factory(manifestDataSourceFactory);
        DashManifestParser dashManifestParser = new DashManifestParser();
        ByteArrayInputStream manifestInputStream = new ByteArrayInputStream(manifest.getBytes());
        Uri manifestUri = Uri.parse("");

        try {
            return dashDatasourceFactory.createMediaSource(dashManifestParser.parse(manifestUri, manifestInputStream));
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * isHigherExoVersion is true from exoV212 up and selects the MediaItem overload.
     */
    private MediaSource buildMediaSourceWithUri(Context context, Uri manifestUri, boolean isHigherExoVersion) {
        DefaultDataSourceFactory manifestDataSourceFactory = new DefaultDataSourceFactory(context, "exoplayer", null);
        DashMediaSource.Factory dashDatasourceFactory = new DashMediaSource.Factory(manifestDataSourceFactory);

        if(!isHigherExoVersion) {
            return dashDatasourceFactory.createMediaSource(manifestUri);
        }

        return dashDatasourceFactory.createMediaSource(MediaItem.fromUri(manifestUri));
    }

    /**
     * In kbit/s once captured; otherwise the default error code.
     */
    public double getInitialEstimatedLinkSpeed() {
        return initialEstimatedLinkSpeed;
    }

    public int getMediaSegmentCount() {
        return mediaSegmentCount;
    }

    /**
     * Equals the number of accepted format switches.
     */
    public int getCodeSegmentCount() {
        return codeSegmentList.size();
    }

    public int getQualityDowngradeCount() {
        return qualityDowngradeCount;
    }

    /**
     * Counts recorded entries, which the cap holds to at most streamErrorLimit + 1.
     */
    public int getStreamErrorCount() {
        return streamErrors.size();
    }

    public String getStreamErrors() {
        return TUUtilityFunctions.getArrayOfArraysAsString(streamErrors);
    }

    /**
     * Synchronized because lookup threads may still be appending after the test ends.
     */
    public String getVideoServers() {
        synchronized (videoServers) {
            return TUUtilityFunctions.getArrayOfArraysAsString(videoServers);
        }
    }

    public String getVideoCodeSegments() {
        return TUUtilityFunctions.getArrayOfArraysAsString(codeSegmentList);
    }

    /**
     * A null link, or one holding delimiters, prints as the error string. The cookie prints the
     * test-not-performed string when absent and the error string when present but holding
     * delimiters, so the two cases stay distinguishable.
     */
    @Override
    public String getVideoConfig() {

        String videoLink   = T_StaticDefaultValues.getDefaultErrorCodeString();
        String videoCookie = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

        if (videoTestLink != null && !videoTestLink.matches(".*[\\[,\\]].*")) {
            videoLink = videoTestLink;
        }

        if (videoTestCookie != null) {
            videoCookie = T_StaticDefaultValues.getDefaultErrorCodeString();

            if (!videoTestCookie.matches(".*[\\[,\\]].*")) {
                videoCookie = videoTestCookie;
            }
        }

        return String.format(Locale.ENGLISH, "[%s,%s,%s,%s]",
                             resourceDuration, videoLink, videoTestType, videoCookie);
    }

    /**
     * Declares both the MediaSourceEventListener callbacks and the LoadEventInfo/MediaLoadData
     * ones. The handlers cast the event data by the detected level, so the delivered type must
     * match it or a ClassCastException follows.
     */
    public class TTExoAnalyticsListener implements AnalyticsListener {

        private TTExoAnalyticsListener() {}

        @Override
        public void onPlaybackStateChanged(PlayerEventTime eventTime, int state) {
            processOnPlayerStateChanged(eventTime, state);
        }

        public void onDownstreamFormatChanged(PlayerEventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnDownstreamFormatChanged(eventTime, mediaLoadData);
        }

        /**
         * Only bitrateEstimate is forwarded; the load time and byte totals are not used.
         */
        @Override
        public void onBandwidthEstimate(PlayerEventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            processOnBandwidthEstimate(bitrateEstimate);
        }

        public void onLoadStarted(PlayerEventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnLoadStarted(eventTime, loadEventInfo, mediaLoadData);
        }

        public void onLoadCompleted(PlayerEventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
        }

        public void onLoadCanceled(PlayerEventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
            processOnLoadCancelled(eventTime, loadEventInfo, mediaLoadData);
        }

        public void onLoadError(PlayerEventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            processOnLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        @Override
        public void onLoadStarted(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            processOnLoadStarted(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadCompleted(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            processOnLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadCanceled(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            processOnLoadCancelled(eventTime, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadError(PlayerEventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
            processOnLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        }

        @Override
        public void onDownstreamFormatChanged(PlayerEventTime eventTime, MediaLoadData mediaLoadData) {
            processOnDownstreamFormatChanged(eventTime, mediaLoadData);
        }

        /**
         * Only levels below exoV212 lack onPlaybackStateChanged, so only there is this forwarded;
         * later libraries call both for the same change.
         */
        @Override
        public void onPlayerStateChanged(PlayerEventTime eventTime, boolean playWhenReady, int playbackState) {
            if (exoplayerVersion < ExoPlayerVersionEnum.exoV212.getValue()) {
                processOnPlayerStateChanged(eventTime, playbackState);
            }
        }
    }
}
