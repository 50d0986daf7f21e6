/*
 * Collects playback metrics for one stretch of video played at a single track format: bitrate,
 * framerate, size and codec. The constructor takes a rough start timestamp and position.
 * updateRoughWatchedDuration sets how long that stretch was watched, and processMediaSegments then
 * adds matching groups of media segments into counters and settles the playback start timestamp.
 * toString computes throughput figures from the collected bitrates and writes one bracketed,
 * comma-separated record. The window in processMediaSegments uses whatever roughDurationWatched
 * holds, which is the error default until updateRoughWatchedDuration is called.
 */
package com.raltatia.sdk.framework;

import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TUCodeSegment {

    /**
     * Slack, in the same units as the playback positions, added to the end of the rough window in
     * processMediaSegments.
     */
    private final int ROUGH_PLAYBACK_OFFSET = 500;

    private final long roughPlaybackStartTimestamp;
    private final long roughPlaybackPosition;
    private final String codec;
    private final int manifestBitrate;
    private final int framerate;
    private final int width;
    private final int height;
    /**
     * Bitrate samples from every matching group. processBitrateEstimates reduces them to average,
     * minimum and maximum divided by 1000.
     */
    private final List<Long> bitrateList = new ArrayList<>();

    /**
     * Stays true until a matching group sets playbackPosition, so a segment with no match reports
     * an error.
     */
    private boolean error;
    /**
     * The accumulators below treat any negative value as not yet set and reset it to zero before
     * their first addition.
     */
    private long playbackPosition = T_StaticDefaultValues.getDefaultErrorCode();
    private long playbackStartTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
    private long loadStartTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
    private int mediaSegmentsRequested = T_StaticDefaultValues.getDefaultErrorCode();
    private int totalPlayableDuration = T_StaticDefaultValues.getDefaultErrorCode();
    private double averageDownloadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
    private double maximumDownloadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
    private double minimumDownloadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
    private int bytesTransferred = T_StaticDefaultValues.getDefaultErrorCode();
    private int durationPlayed = T_StaticDefaultValues.getDefaultErrorCode();
    private int roughDurationWatched = T_StaticDefaultValues.getDefaultErrorCode();


    public TUCodeSegment(long roughPlaybackStartTimestamp,
                         long roughPlaybackPosition,
                         String codec,
                         int manifestBitrate,
                         int framerate,
                         int width,
                         int height) {
        this.error = true;
        this.roughPlaybackStartTimestamp = roughPlaybackStartTimestamp;
        this.roughPlaybackPosition = roughPlaybackPosition;
        this.codec = codec;
        this.manifestBitrate = manifestBitrate;
        this.framerate = framerate;
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the first codec in the list whose MIME type is video, so "avc1.64001f,mp4a.40.2"
     * gives "avc1.64001f". If no entry is video, the error string is returned.
     */
    private String getVideoCodec(String codecs) {
        String videoCodec = T_StaticDefaultValues.getDefaultErrorCodeString();
        final String[] codecsArray = Util.splitCodecs(codecs);
        for (String s : codecsArray) {
            String mediaType = MimeTypes.getMediaMimeType(s);
            if (mediaType != null && MimeTypes.isVideo(mediaType)) {
                videoCodec = s;
                break;
            }
        }
        return videoCodec;
    }

    /**
     * Sorts the list in place. An empty list leaves the three throughput fields at their error
     * defaults. It runs on every toString, and repeated runs give the same values.
     */
    private void processBitrateEstimates() {
        if (bitrateList.size() > 0) {
            Collections.sort(bitrateList);
            long sum = 0;
            for (Long bitrate : bitrateList) {
                sum += bitrate;
            }
            // For samples [2000000, 3000000], the average is 2500.0, the minimum 2000.0 and the
            // maximum 3000.0.
            averageDownloadThroughput = 1.0 * sum / bitrateList.size() / 1000;
            // the list is sorted ascending
            minimumDownloadThroughput = 1.0 * bitrateList.get(0) / 1000;
            maximumDownloadThroughput = 1.0 * bitrateList.get(bitrateList.size() - 1) / 1000;
        }
    }

    public int getDurationPlayed() {
        return durationPlayed;
    }

    public int getManifestBitrate() {
        return manifestBitrate;
    }

    public boolean hasError() {
        return error;
    }

    /**
     * Adds to this code segment the media segments that start at or after {@link #roughPlaybackPosition}
     * and match its bitrate, framerate, width, height and codec. Unless this is the last segment,
     * media segments whose last segment starts after {@link #roughPlaybackPosition} plus the rough
     * watched duration plus {@link #ROUGH_PLAYBACK_OFFSET} are left out.
     */
    public void processMediaSegments(List<TUMediaSegments> mediaSegmentList, boolean lastSegment, long codeSegmentStartDefaultTimestamp) {
        for (TUMediaSegments mediaSegments : mediaSegmentList) {
            // For roughPlaybackPosition 10000 and roughDurationWatched 5000, the end is 15500. A
            // group whose last segment starts at 16000 is skipped unless this is the last segment.
            long roughPlaybackEndPosition = roughPlaybackPosition + roughDurationWatched + ROUGH_PLAYBACK_OFFSET;
            if (!lastSegment && mediaSegments.getLastMediaSegmentStartPositionMs() > roughPlaybackEndPosition) {
                continue;
            }
            // Groups that start before the rough position are skipped even for the last segment.
            if (mediaSegments.getFirstMediaSegmentStartPositionMs() < roughPlaybackPosition) {
                continue;
            }
            if (mediaSegments.isSameTrackFormat(manifestBitrate, framerate, width, height, codec)) {
                // Only the first matching group sets the position and clears the error; later ones
                // only add to the totals.
                if (playbackPosition < 0) {
                    playbackPosition = mediaSegments.getFirstMediaSegmentStartPositionMs();
                    error = false;
                }
                bitrateList.addAll(mediaSegments.getBitrateList());
                if (bytesTransferred < 0) bytesTransferred = 0;
                // Negative byte counts and durations from a group are counted as zero; the
                // requested count is added as it is.
                bytesTransferred += Math.max(mediaSegments.getBytesTransferred(), 0);
                if (totalPlayableDuration < 0) totalPlayableDuration = 0;
                totalPlayableDuration += Math.max(mediaSegments.getTotalPlayableDuration(), 0);
                if (mediaSegmentsRequested < 0) mediaSegmentsRequested = 0;
                mediaSegmentsRequested += mediaSegments.getMediaSegmentsRequested();
                if (loadStartTimestamp < 0) {
                    loadStartTimestamp = mediaSegments.getLoadStartTimestamp();
                }
            }
        }
        // A default timestamp at or after the rough start is used directly. Otherwise the start is
        // estimated as the rough start plus (playbackPosition - roughPlaybackPosition) / 1000. For
        // positions 12000 and 10000 that adds 2. The estimate is made only when that difference is
        // not negative and no earlier call has set a start timestamp.
        if (codeSegmentStartDefaultTimestamp >= roughPlaybackStartTimestamp) {
            playbackStartTimestamp = codeSegmentStartDefaultTimestamp;
        } else {
            // if player position is not negative and we still don't have an actual start timestamp estimate from the playback position
            long elapsedSeconds = (playbackPosition - roughPlaybackPosition) / 1000;
            if (elapsedSeconds >= 0 && playbackStartTimestamp < 0) {
                playbackStartTimestamp = roughPlaybackStartTimestamp + elapsedSeconds;
            }
        }
        // Overwrites any value set earlier through setDurationPlayed; calling setDurationPlayed
        // after processing replaces it again.
        durationPlayed = totalPlayableDuration;
    }

    public void setDurationPlayed(int durationPlayed) {
        this.durationPlayed = durationPlayed;
    }

    /**
     * Field order is fixed: load start, playback start, position, segments requested, playable
     * duration, average, maximum and minimum throughput, bytes, codec, duration played, manifest
     * bitrate divided by 1000 (2500000 gives 2500.0), framerate, width, height.
     */
    @Override
    public String toString() {
        processBitrateEstimates();
        String videoCodec = getVideoCodec(codec);
        // A codec containing a bracket or comma is replaced by the error string, so the record's
        // delimiters stay unambiguous.
        if (videoCodec != null && videoCodec.matches(".*[\\[,\\]].*")) {
            videoCodec = T_StaticDefaultValues.getDefaultErrorCodeString();
        }
        return "[" + loadStartTimestamp + "," +
                playbackStartTimestamp + "," +
                playbackPosition + "," +
                mediaSegmentsRequested + "," +
                totalPlayableDuration + "," +
                averageDownloadThroughput + "," +
                maximumDownloadThroughput + "," +
                minimumDownloadThroughput + "," +
                bytesTransferred + "," +
                videoCodec + "," +
                durationPlayed + "," +
                manifestBitrate / 1000.0 + "," +
                framerate + "," +
                width + "," +
                height +
                "]";
    }

    /**
     * The watched duration is the position minus the rough start position, cast to int; 25000 -
     * 10000 gives 15000.
     */
    public void updateRoughWatchedDuration(long  positionWatchedPosition) {
        roughDurationWatched = (int) (positionWatchedPosition - roughPlaybackPosition);
    }
}
