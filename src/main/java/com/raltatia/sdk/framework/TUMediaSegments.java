/*
 * Accumulates load statistics for one ExoPlayer track format, which is fixed by the Format passed
 * to the constructor. Later update calls count segment requests, downloaded bytes and playable
 * duration, and move the last segment position, but only when their Format matches on bitrate,
 * truncated frame rate, width, height and codecs. Segment positions are stored relative to
 * initialPlaybackPosition. Bitrate estimates are appended without any format check.
 */
package com.raltatia.sdk.framework;

import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class TUMediaSegments {
    private List<Long> bitrateList = new ArrayList<>();
    /**
     * These counters hold T_StaticDefaultValues.getDefaultErrorCode() until the first matching
     * update, which restarts them at 0 only if that value is negative.
     */
    private int bytesTransferred = T_StaticDefaultValues.getDefaultErrorCode();
    private final String codec;
    private final int manifestBitrate;
    private final int framerate;
    private final int width;
    private final int height;
    private long lastMediaSegmentStartPositionMs;
    private final long firstMediaSegmentStartPositionMs;
    private long initialPlaybackPosition;
    private final long loadStartTimestamp;
    private int mediaSegmentsRequested = T_StaticDefaultValues.getDefaultErrorCode();
    private int totalPlayableDuration = T_StaticDefaultValues.getDefaultErrorCode();

    public TUMediaSegments(long loadStartTimestamp, Format mediaFormat, long mediaStartPositionMs, long initialPlaybackPosition) {
        this.initialPlaybackPosition = initialPlaybackPosition;
        this.loadStartTimestamp = loadStartTimestamp;
        this.codec = mediaFormat.codecs;
        this.manifestBitrate = mediaFormat.bitrate;
        // The float frame rate is truncated, for example 29.97 becomes 29; the update methods
        // truncate the same way, so comparisons stay consistent.
        this.framerate = (int) mediaFormat.frameRate;
        this.width = mediaFormat.width;
        this.height = mediaFormat.height;
        // With a segment start of 12000 ms and an initial position of 2000 ms, both the first and
        // last positions begin at 10000.
        this.firstMediaSegmentStartPositionMs = mediaStartPositionMs - initialPlaybackPosition;
        this.lastMediaSegmentStartPositionMs = this.firstMediaSegmentStartPositionMs;
    }

    public List<Long> getBitrateList() {
        // Returns the list itself, so changes made by callers show up in later reads.
        return this.bitrateList;
    }

    public int getBytesTransferred() {
        return this.bytesTransferred;
    }

    public long getFirstMediaSegmentStartPositionMs() {
        return this.firstMediaSegmentStartPositionMs;
    }

    public long getLastMediaSegmentStartPositionMs() {
        return this.lastMediaSegmentStartPositionMs;
    }

    public long getLoadStartTimestamp() {
        return this.loadStartTimestamp;
    }

    public int getMediaSegmentsRequested() {
        return this.mediaSegmentsRequested;
    }

    public int getTotalPlayableDuration() {
        return this.totalPlayableDuration;
    }

    public boolean isSameTrackFormat(int bitrate, int frameRate, int formatWidth, int formatHeight, String formatCodec) {
        // Objects.equals lets two null codecs match.
        return this.manifestBitrate == bitrate && this.framerate == frameRate && this.width == formatWidth && this.height == formatHeight && Objects.equals(this.codec, formatCodec);
    }

    public void updateBitrateEstimates(long bitrateEstimate) {
        // Every estimate is kept, whatever the format, so the list grows with each call.
        this.bitrateList.add(Long.valueOf(bitrateEstimate));
    }

    public void updateMediaLoadStartTime(long mediaStartPositionMs, Format mediaFormat) {
        if (isSameTrackFormat(mediaFormat.bitrate, (int) mediaFormat.frameRate, mediaFormat.width, mediaFormat.height, mediaFormat.codecs)) {
            // Only the last position moves; the first position stays as set in the constructor.
            this.lastMediaSegmentStartPositionMs = mediaStartPositionMs - this.initialPlaybackPosition;
        }
    }

    public void updateNumberOfMediaRequests(Format mediaFormat) {
        if (isSameTrackFormat(mediaFormat.bitrate, (int) mediaFormat.frameRate, mediaFormat.width, mediaFormat.height, mediaFormat.codecs)) {
            // This turns the initial default into a real count, so the first matching request
            // gives 1.
            if (this.mediaSegmentsRequested < 0) {
                this.mediaSegmentsRequested = 0;
            }
            this.mediaSegmentsRequested++;
        }
    }

    public void updateSegmentsDownloaded(Format mediaFormat, long bytesLoaded, long playableDurationMs) {
        if (isSameTrackFormat(mediaFormat.bitrate, (int) mediaFormat.frameRate, mediaFormat.width, mediaFormat.height, mediaFormat.codecs)) {
            if (this.totalPlayableDuration < 0) {
                this.totalPlayableDuration = 0;
            }
            // The sum is computed as a long and then cast back to int, so totals beyond the int
            // range wrap. For example, 0 plus a 4000 ms segment gives 4000.
            this.totalPlayableDuration = (int) (((long) this.totalPlayableDuration) + playableDurationMs);
            if (this.bytesTransferred < 0) {
                this.bytesTransferred = 0;
            }
            // Bytes are accumulated the same way, so more than about 2 GB in total wraps to a
            // negative value.
            this.bytesTransferred = (int) (((long) this.bytesTransferred) + bytesLoaded);
        }
    }
}
