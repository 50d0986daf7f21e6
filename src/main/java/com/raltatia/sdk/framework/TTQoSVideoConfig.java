/*
 * Immutable settings of one video test, filled once by the constructor and read through getters,
 * for example by TTQoSVideoPlayer, which copies the link, cookie, type, playback length and
 * adaptive config. Only the decoder-pair list is replaced when null; every other value, null
 * included, is stored as given.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;

/**
 * Settings of one video test: the link to play or resolve, how to resolve it, and how to play it.
 */
class TTQoSVideoConfig {

    private final String videoTestLink;
    /** 1: progressive (itag), 5: DASH, other: HLS, for the link resolver. */
    private final int videoTestType;
    private final String videoTestIdentifier;
    private final boolean liveStream;
    /**
     * Stored apart from the type code; the constructor does not check the two against each other.
     */
    private final boolean hls;
    private final int streamErrorLimit;
    /**
     * TTQoSVideoPlayer takes this as the live playback length in milliseconds.
     */
    private final int videoPlaybackLength;
    private final String videoTestUserAgent;
    private final String videoTestPattern;
    private final String videoTestCookie;
    /** Pairs of the text to find and its replacement. */
    private final ArrayList<String[]> videoURLDecoderValues;
    /**
     * May be null, since neither this constructor nor TTQoSVideoPlayer checks it.
     */
    private final TTQoSExoplayerConfig adaptiveVideoConfig;

    TTQoSVideoConfig(String videoTestLink, int videoTestType, String videoTestIdentifier, boolean liveStream, boolean hls,
                     int streamErrorLimit, int videoPlaybackLength, String videoTestUserAgent, String videoTestPattern,
                     String videoTestCookie, ArrayList<String[]> videoURLDecoderValues, TTQoSExoplayerConfig adaptiveVideoConfig) {
        this.videoTestLink = videoTestLink;
        this.videoTestType = videoTestType;
        this.videoTestIdentifier = videoTestIdentifier;
        this.liveStream = liveStream;
        this.hls = hls;
        this.streamErrorLimit = streamErrorLimit;
        this.videoPlaybackLength = videoPlaybackLength;
        this.videoTestUserAgent = videoTestUserAgent;
        this.videoTestPattern = videoTestPattern;
        this.videoTestCookie = videoTestCookie;
        // A null list becomes a new empty one, so a loop over the getter's result needs no null
        // check; a given list is kept as is, not copied.
        this.videoURLDecoderValues = videoURLDecoderValues != null ? videoURLDecoderValues : new ArrayList<String[]>();
        this.adaptiveVideoConfig = adaptiveVideoConfig;
    }

    String getVideoTestLink() {
        return videoTestLink;
    }

    int getVideoTestType() {
        return videoTestType;
    }

    String getVideoTestIdentifier() {
        return videoTestIdentifier;
    }

    boolean isLiveStream() {
        return liveStream;
    }

    boolean isHLS() {
        return hls;
    }

    int getStreamErrorLimit() {
        return streamErrorLimit;
    }

    int getVideoPlaybackLength() {
        return videoPlaybackLength;
    }

    String getVideoTestUserAgent() {
        return videoTestUserAgent;
    }

    String getVideoTestPattern() {
        return videoTestPattern;
    }

    String getVideoTestCookie() {
        return videoTestCookie;
    }

    /**
     * Returns the stored list itself, so changes made through it change this config.
     */
    ArrayList<String[]> getVideoURLDecoderValues() {
        return videoURLDecoderValues;
    }

    TTQoSExoplayerConfig getAdaptiveVideoConfig() {
        return adaptiveVideoConfig;
    }
}
