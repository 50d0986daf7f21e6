/*
 * Measures video playback quality by streaming an MP4 URL through Android's MediaPlayer and
 * reporting the result to a listener. startVideoTest resolves the host, records a traffic byte
 * baseline and a start time, then prepares the player asynchronously. onPrepared starts playback
 * and a half-second stall detector, while onInfo and onBufferingUpdate record first-frame time,
 * buffer fill and buffer underruns. onCompletion is reached from the player, from onError and from
 * stopVideoTestAbruptly; it releases the player, derives durations and bitrate, reads stream
 * metadata, settles the status and calls the listener. Many of the fields it reads and writes live
 * in the TTQoSVideoPlayer superclass.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;

/**
 * Registers itself as every MediaPlayer listener in startVideoTest, so all playback callbacks
 * arrive here and share the metric fields below.
 */
class TTQoSMediaPlayer extends TTQoSVideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /**
     * This class's own error numbering, written into errorCode and errorExtra by getErrorWhat and
     * getErrorExtra. Pairs share a value because one member of each pair is only used for the what
     * slot and the other only for the extra slot, so IO and SERVER_DIED are both 1.
     */
    private static final int MEDIA_ERROR_UNKNOWN = 0;
    private static final int MEDIA_ERROR_IO = 1;
    private static final int MEDIA_ERROR_SERVER_DIED = 1;
    private static final int MEDIA_ERROR_MALFORMED = 2;
    private static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 2;
    private static final int MEDIA_ERROR_UNSUPPORTED = 3;
    private static final int MEDIA_ERROR_TIMED_OUT = 4;
    private static final int MEDIA_ERROR_SYSTEM = 5;
    private static final int MEDIA_NO_EXTRA = 0;

    /**
     * The same URL is used for the DNS lookup, the player's data source and the later metadata
     * extraction.
     */
    private final String videoMp4Url;
    private final String videoTestIdentifier;

    /**
     * Metrics start at the default error code, so a value no callback ever measured is reported as
     * an error.
     */
    private int timeToFirstFrame = T_StaticDefaultValues.getDefaultErrorCode();
    private double observedBitrate = T_StaticDefaultValues.getDefaultErrorCode();
    private int initializationDuration = T_StaticDefaultValues.getDefaultErrorCode();
    private int bufferCounter = T_StaticDefaultValues.getDefaultErrorCode();
    private int videoBufferingInterval = T_StaticDefaultValues.getDefaultErrorCode();
    private MediaPlayer mediaPlayer;

    /**
     * All three error fields start at the not-performed code; getVideoPlaybackErrors relies on
     * this to tell that no error arrived.
     */
    private long errorTimestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int errorCode = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int errorExtra = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Filled in by getHost; stay at the not-performed string if resolution fails.
     */
    private String hostName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String ipHost = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

    /**
     * Samples the playback position every 500 ms on stallHandler by reposting itself, and stops
     * rescheduling once the player is null or isPlaybackRunning is false. It is started in
     * onPrepared and stopped on completion or on any exception inside run.
     */
    private Runnable stallDetector = new Runnable() {

        // Belongs to this one runnable instance, so the first-frame estimate below is made at most
        // once per test.
        private boolean foundFirstFrame;

        @Override
        public void run() {
            if (mediaPlayer == null || !isPlaybackRunning) {
                return;
            }
            try {
                // Every half second, check if a new frame is played and store when the first frame is
                // played, needed for time to first frame
                final int currentPosition = mediaPlayer.getCurrentPosition();
                // A non-zero position means playback has advanced, so the moment of the first
                // frame is estimated as now minus the position. Example: elapsed time 10500 ms,
                // position 500 ms, onBeforeStartTime 9000 ms gives 10000 - 9000 = 1000 ms.
                if (!foundFirstFrame && currentPosition != 0) {
                    foundFirstFrame = true;
                    final long currentTimeMillis = SystemClock.elapsedRealtime();
                    final long currentTimeSecond = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis() - currentPosition);
                    final long timeToReadFirstFrame = (currentTimeMillis - currentPosition) - onBeforeStartTime;
                    // Only a larger estimate replaces the value set in onPrepared or on rendering
                    // start, so this can raise timeToFirstFrame but never lower it.
                    if (timeToReadFirstFrame > timeToFirstFrame) {
                        timeToFirstFrame = (int) timeToReadFirstFrame;
                    }

                    // The wall-clock start second is likewise only moved later, never earlier.
                    if (currentTimeSecond > playbackStartTimestamp) {
                        playbackStartTimestamp = currentTimeSecond;
                    }
                }

                // The stall counter is handed the new position before oldPlaybackPosition is
                // overwritten, so it can compare against the previous sample.
                incrementVideoStallCount(currentPosition);
                oldPlaybackPosition = currentPosition;

                stallHandler.postDelayed(this, 500);
            } catch (Exception e) {
                // Any failure while sampling stops the detector for the rest of the test instead
                // of reposting.
                shutdownStallDetector(stallDetector);
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer",
                        "Ex in stall detector.",
                        e);
            }
        }
    };

    /**
     * Only stores the URL and the test identifier; no player exists until startVideoTest runs.
     */
    public TTQoSMediaPlayer(Context context, String mp4Url,
                            TTQoSVideoConfig config,
                            OnVideoMeasurementFinishedListener videoTestListener) {
        super(context, config, videoTestListener);
        videoMp4Url = mp4Url;
        videoTestIdentifier = config.getVideoTestIdentifier();
    }

    /**
     * Resolves the URL's host by DNS and stores its address and name. Returns false on a malformed
     * URL or a failed lookup, which startVideoTest reports as DNS_ERROR without touching the
     * player.
     */
    private boolean getHost(String url) {
        boolean result = true;
        try {
            URL aURL = new URL(url);
            InetAddress address = InetAddress.getByName(aURL.getHost());
            ipHost = address.getHostAddress();
            hostName = address.getHostName();
        } catch (Exception e) {
            result = false;
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer",
                    "Cannot get host for video test.",
                    e);
        }
        return result;
    }

    /**
     * These getters return the default error code until the matching callback has measured a
     * value.
     */
    public int getBufferCounter() {
        return bufferCounter;
    }

    public int getInitializationDuration() {
        return initializationDuration;
    }

    public double getObservedBitrate() {
        return observedBitrate;
    }

    public int getTimeToFirstFrame() {
        return timeToFirstFrame;
    }

    public int getVideoBufferingInterval() {
        return videoBufferingInterval;
    }

    /**
     * Builds one bracketed, comma-separated record, formatted with Locale.ENGLISH so %f always
     * uses a decimal point whatever the device locale.
     */
    @Override
    public String getVideoConfig() {

        String validLink = T_StaticDefaultValues.getDefaultErrorCodeString();
        // A link containing brackets or commas would break the record's structure, so it is
        // replaced by the error string.
        if (videoTestLink != null && !videoTestLink.matches(".*[\\[,\\]].*")) {
            validLink = videoTestLink;
        }

        // The cookie has three outcomes: null gives the not-performed string, a value with
        // brackets or commas gives the error string, and anything else is used as is.
        String validCookie = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        if (videoTestCookie != null) {
            validCookie = T_StaticDefaultValues.getDefaultErrorCodeString();
            if (!videoTestCookie.matches(".*[\\[,\\]].*")) {
                validCookie = videoTestCookie;
            }
        }

        return String.format(
                Locale.ENGLISH,
                "[%f,%s,%d,%d,%s,%s,%s,%d,%s,%d,%d,%s,%s]",
                bitrate,
                mimeVideoType,
                videoWidth,
                videoHeight,
                codecName,
                codecProfile,
                codecLevel,
                resourceDuration,
                validLink,
                videoTestType,
                frameRate,
                videoTestIdentifier,
                validCookie
        );
    }

    public String getVideoPlaybackErrors() {

        // Returns the empty array only when all three fields still hold the not-performed code;
        // otherwise it returns a single triple such as [[<seconds>,1,4]] for what 1 and extra 4.
        if (errorCode == errorTimestamp && errorCode == errorExtra && errorCode == T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
            return T_StaticDefaultValues.getDefaultEmptyArrayString();
        }

        return "[[" + errorTimestamp + "," + errorCode + "," + errorExtra + "]]";
    }

    public String getVideoTestServer() {
        // Two-element array with the host name first and the IP address second.
        return TUUtilityFunctions.getArrayAsArrayString(new String[]{hostName, ipHost});
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Indicates the current buffer fill ratio in %.
        if (percent > alreadyBufferedPercentage) {
            // Only a rise in the fill percentage counts; a repeated or lower value changes
            // nothing.
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                    LogTextFormatter.MessageFormatter.appendInt(percent, "BUFFERING UPDATE: "),
                    null);

            // The traffic byte count is refreshed on each rise, so bytesCountAfter reflects
            // traffic as of the latest buffer progress.
            alreadyBufferedPercentage = percent;
            // compute number of bytes AFTER BUFFERING UPDATE!!!
            bytesCountAfter = TTQoSFileIO.getTrafficStats(true, useStat, uid);

            // The first rise turns the error code into 0 before the increment, so the first update
            // leaves the counter at 1.
            if (bufferCounter == T_StaticDefaultValues.getDefaultErrorCode()) {
                bufferCounter = 0;
            }
            bufferCounter++;
            // Reaching 100% fixes videoBufferDoneTime, which onCompletion uses to compute the
            // buffering interval.
            if (percent == 100) {
                videoBufferDoneTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Can be called with null, since onError and stopVideoTestAbruptly pass the mediaPlayer field,
     * which an earlier completion may already have cleared.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        if (mp != null) {
            final long currentTimeMillis = SystemClock.elapsedRealtime();
            // The stall detector is stopped before the player is released, so it does not sample a
            // released player.
            shutdownStallDetector(stallDetector);

            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                    "ON COMPLETION",
                    null);

            // The field is nulled whether or not release succeeds, so a later call takes the null
            // branch below.
            try {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.reset();
                mp.release();
                mediaPlayer = null;
            } catch (Exception e) {
                mediaPlayer = null;
            }

            // An unknown status ends here without notifying the listener.
            if (status == TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue()) {
                TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                        "RETURN ON UNKNOWN STATUS",
                        null);
                return;
            }

            // A stall counter still holding the error code is reported as zero stalls.
            if ((videoStallCounter == T_StaticDefaultValues.getDefaultErrorCode())) {
                videoStallCounter = 0;
            }

            if (playbackStartTimestamp > 0) // 0 means playback never started
            {
                // Playback duration runs from the playback start recorded in onPrepared or on
                // rendering start up to this completion.
                videoPlaybackDuration = (int) (currentTimeMillis - videoPlaybackStartElapsedTime);
                initBufferInterval = initializationDuration + timeToFirstFrame;
                if (videoBufferDoneTime != T_StaticDefaultValues.getDefaultErrorCode()) {
                    // Example: start 1000 ms, buffer done 4000 ms, initialization 800 ms and first
                    // frame 200 ms give (4000 - 1000) + 1000 = 4000 ms.
                    videoBufferingInterval = (int) ((videoBufferDoneTime - videoPlaybackStartElapsedTime) + initBufferInterval);
                }
                // Bytes are only derived when both traffic readings are positive.
                if ((bytesCountAfter > 0) && (bytesCountBefore > 0)) {
                    byteTransferred = (bytesCountAfter - bytesCountBefore);
                }
                if (videoBufferingInterval > 0 && byteTransferred > 0) {
                    // Bytes per millisecond times 8 is bits per millisecond, which equals kbit/s.
                    // Example: 500000 bytes over 4000 ms gives 125 * 8 = 1000.0.
                    observedBitrate = (double) byteTransferred / videoBufferingInterval * 8.0;
                }
                try {

                    // metadata is only extracted while a mobile or Wi-Fi connection is available
                    if (status != TTQoSTestStatusEnum.VIDEO_CONNECTIVITY_CHANGE.getValue()
                            && status != TTQoSTestStatusEnum.TIMEOUT.getValue()
                            && status != TTQoSTestStatusEnum.ERROR.getValue()) {
                        // The metadata readers open the URL again, so they only run on a mobile or
                        // Wi-Fi connection.
                        TUConnectivityState networkType = TUConnectionInformation.getConnectivityState(context);
                        if (TUUtilityFunctions.isMobileConnectionType(networkType)
                                || TUUtilityFunctions.isWifiConnectionType(networkType)) {
                            MediaMetadataRetriever mmdRtv = new MediaMetadataRetriever();
                            mmdRtv.setDataSource(videoMp4Url, Collections.<String, String>emptyMap());

                            String bitrateAsString = mmdRtv.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                            if (bitrateAsString != null) {
                                // The retriever reports bitrate in bits per second; dividing by
                                // 1000 gives kbit/s.
                                bitrate = (double) (Double.parseDouble(bitrateAsString) / 1000);
                            }
                            mmdRtv.release();
                            MediaExtractor extractor = new MediaExtractor();
                            extractor.setDataSource(videoMp4Url);
                            // Only track 0 is inspected for mime type, profile, level and frame
                            // rate.
                            if (extractor.getTrackCount() > 0) {
                                MediaFormat format = extractor.getTrackFormat(0);
                                if (format.containsKey(MediaFormat.KEY_MIME)) {
                                    mimeVideoType = format.getString(MediaFormat.KEY_MIME);
                                }
                                int codecType = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                                // The mime type is mapped to a codec type so the raw profile and
                                // level integers can be translated by TUMediaCodec.
                                codecType = TUMediaCodec.translateMimeType(mimeVideoType);
                                if (format.containsKey(MediaFormat.KEY_PROFILE)) {
                                    codecProfile = TUMediaCodec.getCodecProfile(
                                            codecType,
                                            format.getInteger(MediaFormat.KEY_PROFILE));
                                }
                                if (format.containsKey(MediaFormat.KEY_LEVEL)) {
                                    codecLevel = TUMediaCodec.getCodecLevel(
                                            codecType,
                                            format.getInteger(MediaFormat.KEY_LEVEL));
                                }
                                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                    frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                                }
                                extractor.release();

                                // A decoder is created only to read its name and is then released.
                                MediaCodec codec = MediaCodec.createDecoderByType(mimeVideoType);
                                codecName = codec.getName();
                                codec.release();
                            }
                        } else {
                            if (status != TTQoSTestStatusEnum.TIMEOUT.getValue()) {
                                // Without mobile or Wi-Fi the result becomes CONNECTIVITY_ISSUE.
                                status = TTQoSTestStatusEnum.CONNECTIVITY_ISSUE.getValue();
                            }
                        }
                    }
                } catch (Exception e) {
                    // This path might be reached if network has collapsed while we try to extract
                    // video info
                    if (status == TTQoSTestStatusEnum.COMPLETED.getValue()) {
                        // Only a COMPLETED status is downgraded here; any other status is kept.
                        status = TTQoSTestStatusEnum.UNABLE_TO_EXTRACT_METADATA.getValue();
                    }

                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer",
                            "Connectivity Issue while extracting video info",
                            e);
                }
            } else // case: not played
            {
                // an error status is kept, anything else becomes unable to start
                if (status != TTQoSTestStatusEnum.ERROR.getValue()) {
                    status = TTQoSTestStatusEnum.UNABLE_TO_START.getValue();
                }
            }
            // Total test time, measured from the start time taken in startVideoTest.
            videoTestDuration = (int) (SystemClock.elapsedRealtime() - videoTestStartTime);
        } else {
            // Reached when no player is passed in; a status other than unknown is forced to ERROR.
            if (status == TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue()) {
                TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                        "RETURN N UNKNOWN STATUS",
                        null);
                return;
            }

            status = TTQoSTestStatusEnum.ERROR.getValue();
        }

        // Every path that does not return early ends here with exactly one listener call.
        listener.onVideoMeasurementCompleted(status);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // ERROR is set before onCompletion runs, so completion keeps it as the final status.
        isError = true;
        errorTimestamp = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
        errorCode = getErrorWhat(what);
        errorExtra = getErrorExtra(extra);
        status = TTQoSTestStatusEnum.ERROR.getValue();
        onCompletion(mediaPlayer);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean result = false;
        // The elapsed clock is used for durations and the wall clock for reported timestamps.
        final long currentTimeMillis = SystemClock.elapsedRealtime();
        final long currentTimeMillisActual = System.currentTimeMillis();
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low,
                "TTQoSVideoPlayer",
                LogTextFormatter.MessageFormatter.joinInts("ON INFO - ", what, extra,
                        " "), null);

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // A buffering start is only recorded once until the matching buffering end clears
                // isVideoBuffering.
                if (mediaPlayer.getCurrentPosition() >= 0 && !isVideoBuffering) {
                    isVideoBuffering = true;
                    startBufferingTimestamp = currentTimeMillisActual;
                    videoStartBuffering = currentTimeMillis;
                    TULog.utilitiesLog(TUBaseLogCode.DEBUG.low,
                            "TTQoSVideoPlayer", "START BUFFERING", null);
                }
                result = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                result = true;
                if (isVideoBuffering) {
                    // Each underrun is stored as its start second and its length in milliseconds,
                    // then the buffering markers are reset.
                    BufferUnderrunEvent event = new BufferUnderrunEvent(
                            TUUtilityFunctions.getCurrentTimeSecondsRounded(startBufferingTimestamp),
                            (int) (currentTimeMillis - videoStartBuffering));
                    videoStartBuffering = 0;
                    startBufferingTimestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                    bufferUnderrunEvents.add(event);
                    TULog.utilitiesLog(TUBaseLogCode.DEBUG.low,
                            "TTQoSVideoPlayer", "STARTING PLAYBACK AFTER BUFFER UNDERRUN: "
                                    + event.toString(), null);
                    isVideoBuffering = false;
                }
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                result = false;
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                result = true;
                // Once start() has been called, the real rendering start replaces the start times
                // and the first-frame value set in onPrepared.
                if (onBeforeStartTime > 0) {
                    videoPlaybackStartElapsedTime = currentTimeMillis;
                    playbackStartTimestamp = TUUtilityFunctions.getCurrentTimeSecondsRounded(currentTimeMillisActual);
                    timeToFirstFrame = (int) (videoPlaybackStartElapsedTime - onBeforeStartTime);
                    TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "FIRST FRAME UPDATED - "
                            + "RENDERING_START", null);
                }
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Initialization covers the time from startVideoTest taking its start time to the player
        // being prepared.
        initializationDuration = (int) (SystemClock.elapsedRealtime() - videoTestStartTime);
        if (isPlaybackRunning) {
            // A repeated prepare while playback is already running changes nothing further.
            return;
        }
        // Duration of the stream in milliseconds as reported by the player.
        resourceDuration = mediaPlayer.getDuration();
        initializeStallDetector(stallDetector);
        onBeforeStartTime = SystemClock.elapsedRealtime();
        mediaPlayer.start();
        videoPlaybackStartElapsedTime = SystemClock.elapsedRealtime();
        // This first value only covers the start() call; rendering start or the stall detector
        // replace it later.
        timeToFirstFrame = (int) (videoPlaybackStartElapsedTime - onBeforeStartTime);
        playbackStartTimestamp = TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis());
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "Video Playback STARTED", null);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer",
                LogTextFormatter.MessageFormatter.joinInts("onVideoSizeChanged ", width, height, ", "),
                null);

        // A reported zero width or height is stored as the error code rather than as 0.
        if (width == 0) {
            videoWidth = T_StaticDefaultValues.getDefaultErrorCode();
        } else {
            videoWidth = width;
        }

        if (height == 0) {
            videoHeight = T_StaticDefaultValues.getDefaultErrorCode();
        } else {
            videoHeight = height;
        }

    }

    @Override
    public void startVideoTest() {
        try {
            mediaPlayer = new MediaPlayer();
            // Playback is muted, and all listeners are attached before a data source is set.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);

            // A failed DNS lookup ends the test with DNS_ERROR before any traffic baseline is
            // taken.
            if (!getHost(videoMp4Url)) {
                listener.onVideoMeasurementCompleted(TTQoSTestStatusEnum.DNS_ERROR.getValue());
            } else {
                // compute number of bytes BEFORE starting playing!!!
                bytesCountBefore = TTQoSFileIO.getTrafficStats(true, useStat, uid);
                videoTestStartTime = SystemClock.elapsedRealtime();
                mediaPlayer.setDataSource(videoMp4Url);
                //If an error happened before setting the data source, we do not prepare the
                // player
                if (!isError) {
                    mediaPlayer.prepareAsync();
                }
            }
        } catch (IOException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer", "VideoTest Init Error - Network not available",
                    e);

            listener.onVideoMeasurementCompleted(TTQoSTestStatusEnum.UNABLE_TO_START.getValue());
        } catch (IllegalStateException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "TTQoSVideoPlayer", "VideoTest Init Error - IllegalState",
                    e);

            listener.onVideoMeasurementCompleted(TTQoSTestStatusEnum.MEDIA_INVALID_STATE.getValue());
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, "TTQoSVideoPlayer", "VideoTest Init Error",
                    e);

            listener.onVideoMeasurementCompleted(TTQoSTestStatusEnum.ERROR.getValue());
        }
    }

    @Override
    public void stopVideoTestAbruptly() {
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, "TTQoSVideoPlayer", "Video test shut down - " + status, null);

        // The flag is cleared before stop() so the stall detector stops reposting.
        if (mediaPlayer != null && isPlaybackRunning) {
            isPlaybackRunning = false;
            mediaPlayer.stop();
        }
        //Calling explicitly on completion from media player
        onCompletion(mediaPlayer);
    }

    /**
     * Extras not listed here become MEDIA_NO_EXTRA (0).
     */
    private int getErrorExtra(int extra) {
        int errorExtra = MEDIA_NO_EXTRA;

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                errorExtra = MEDIA_ERROR_IO;
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorExtra = MEDIA_ERROR_MALFORMED;
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorExtra = MEDIA_ERROR_TIMED_OUT;
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorExtra = MEDIA_ERROR_UNSUPPORTED;
                break;
            case MediaPlayer.MEDIA_ERROR_SYSTEM:
                errorExtra = MEDIA_ERROR_SYSTEM;
                break;
        }

        return errorExtra;
    }

    private int getErrorWhat(int what) {
        // Codes not listed here keep MEDIA_ERROR_UNKNOWN (0).
        int errorWhat = MEDIA_ERROR_UNKNOWN;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errorWhat = MEDIA_ERROR_UNKNOWN;
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorWhat = MEDIA_ERROR_SERVER_DIED;
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorWhat = MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
                break;
        }

        return errorWhat;
    }

    @Override
    public boolean stopPlaybackIfVideoLengthExceeded(long maxTestDuration) {
        // This player never stops playback on its length and reports false whatever the limit.
        return false;
    }

    /**
     * One buffer underrun, with its start in rounded seconds and its length in milliseconds;
     * toString gives "[start,duration]", for example [<seconds>,1500].
     */
    public static class BufferUnderrunEvent {
        private final long timestamp;
        private final int duration;

        public BufferUnderrunEvent(long timestamp, int duration) {
            this.timestamp = timestamp;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "[%d,%d]", timestamp, duration);
        }
    }
}
