/*
 * Common base of the video players: the constructor copies one test's settings and probes per-app
 * traffic counting, and subclasses run the test through the four abstract methods. Stall detection
 * uses the main-looper handler. initializeStallDetector sets the running flag and posts the given
 * runnable once after 500 ms, incrementVideoStallCount counts only while that flag is set, and
 * shutdownStallDetector clears the flag and drops any pending post.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video tests: the settings of one test, the measurements that the players fill, and the
 * stall detector that they run through stallHandler. A measurement keeps its sentinel until it is taken.
 */
abstract class TTQoSVideoPlayer {

    Context context;
    OnVideoMeasurementFinishedListener listener;
    TTQoSExoplayerConfig adaptiveVideoConfig;
    String videoTestLink;
    String videoTestCookie;
    int videoTestType;
    /** Live playback length in milliseconds. */
    int videoPlaybackLength;
    /** Traffic is counted for this app's uid when the platform reports per-uid bytes, else for the device. */
    int uid;
    boolean useStat;

    /**
     * Created on the main looper, so every runnable posted through it runs on the main thread,
     * whichever thread started the test.
     */
    final Handler stallHandler = new Handler(Looper.getMainLooper());
    /** A test that ends without any error reports COMPLETED. */
    int status = TTQoSTestStatusEnum.COMPLETED.getValue();
    boolean isPlaybackRunning = false;
    long oldPlaybackPosition = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Holds the error code until the first stall; when that code is negative, the first counted
     * stall resets it to 0 and then adds one, giving 1.
     */
    int videoStallCounter = T_StaticDefaultValues.getDefaultErrorCode();

    long videoTestStartTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    long playbackStartTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
    long videoPlaybackStartElapsedTime = T_StaticDefaultValues.getDefaultErrorCode();
    long onBeforeStartTime = 0;
    int videoPlaybackDuration = T_StaticDefaultValues.getDefaultErrorCode();
    int videoTestDuration = T_StaticDefaultValues.getDefaultErrorCode();
    int resourceDuration = T_StaticDefaultValues.getDefaultErrorCode();
    int initBufferInterval = T_StaticDefaultValues.getDefaultErrorCode();

    boolean isVideoBuffering = false;
    long videoStartBuffering = 0;
    long startBufferingTimestamp = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    long bufferingEventPlaybackPostion = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Starts empty rather than null, so events can be appended at once; as a List of Object it
     * accepts any event type.
     */
    List<Object> bufferUnderrunEvents = new ArrayList<>();
    int alreadyBufferedPercentage = 0;
    long videoBufferDoneTime = T_StaticDefaultValues.getDefaultErrorCode();

    long bytesCountBefore = T_StaticDefaultValues.getDefaultErrorCode();
    long bytesCountAfter = T_StaticDefaultValues.getDefaultErrorCode();
    long byteTransferred = T_StaticDefaultValues.getDefaultErrorCode();
    boolean isError = false;

    double bitrate = T_StaticDefaultValues.getDefaultErrorCode();
    String mimeVideoType = T_StaticDefaultValues.getDefaultErrorCodeString();
    int videoWidth = T_StaticDefaultValues.getDefaultErrorCode();
    int videoHeight = T_StaticDefaultValues.getDefaultErrorCode();
    String codecName = T_StaticDefaultValues.getDefaultErrorCodeString();
    String codecProfile = T_StaticDefaultValues.getDefaultErrorCodeString();
    String codecLevel = T_StaticDefaultValues.getDefaultErrorCodeString();
    int frameRate = T_StaticDefaultValues.getDefaultErrorCode();

    TTQoSVideoPlayer(Context aContext, TTQoSVideoConfig config, OnVideoMeasurementFinishedListener aListener) {
        context = aContext;
        listener = aListener;
        // Copied without a null check, so it is null whenever the config carries no adaptive
        // settings.
        adaptiveVideoConfig = config.getAdaptiveVideoConfig();
        videoTestLink = config.getVideoTestLink();
        videoTestCookie = config.getVideoTestCookie();
        videoTestType = config.getVideoTestType();
        videoPlaybackLength = config.getVideoPlaybackLength();
        uid = aContext.getApplicationInfo().uid;
        // The probe reads the receive counter only, once, at construction, so the choice between
        // per-app and device counting holds for the whole test.
        useStat = TrafficStats.getUidRxBytes(uid) != TrafficStats.UNSUPPORTED;
    }

    abstract void startVideoTest();

    abstract void stopVideoTestAbruptly();

    abstract boolean stopPlaybackIfVideoLengthExceeded(long playbackPosition);

    abstract String getVideoConfig();

    /**
     * Counts a stall when the position has not moved since the previous tick while playback runs.
     */
    void incrementVideoStallCount(long playbackPosition) {
        // For example, with oldPlaybackPosition at 4000 and a tick reporting 4000, the count
        // rises; a tick at 4500, or any tick after shutdownStallDetector, leaves it unchanged.
        if (isPlaybackRunning && playbackPosition == oldPlaybackPosition) {
            if (videoStallCounter < 0) {
                videoStallCounter = 0;
            }
            videoStallCounter++;
        }
    }

    void initializeStallDetector(Runnable stallDetector) {
        isPlaybackRunning = true;
        // postDelayed runs the runnable once, so further ticks happen only if the runnable posts
        // itself again.
        stallHandler.postDelayed(stallDetector, 500);
    }

    void shutdownStallDetector(Runnable stallDetector) {
        isPlaybackRunning = false;
        // With a null runnable only the running flag is cleared.
        if (stallDetector != null) {
            stallHandler.removeCallbacks(stallDetector);
        }
    }
}
