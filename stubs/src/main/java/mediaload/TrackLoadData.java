// Stand-in for ExoPlayer's MediaLoadData (renamed): the track and media span of one load.
package mediaload;

import com.google.android.exoplayer2.Format;

public final class TrackLoadData {

    /** C.DATA_TYPE_MEDIA. */
    public static final int DATA_TYPE_MEDIA = 1;
    /** C.DATA_TYPE_MEDIA_INITIALIZATION. */
    public static final int DATA_TYPE_MEDIA_INITIALIZATION = 2;
    /** C.TRACK_TYPE_DEFAULT. */
    public static final int TRACK_TYPE_DEFAULT = 0;
    /** C.TRACK_TYPE_VIDEO. */
    public static final int TRACK_TYPE_VIDEO = 2;

    public final int dataType;
    public final int trackType;
    public final Format trackFormat;
    public final long mediaStartTimeMs;
    public final long mediaEndTimeMs;

    public TrackLoadData(int dataType, int trackType, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
        this.dataType = dataType;
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.mediaStartTimeMs = mediaStartTimeMs;
        this.mediaEndTimeMs = mediaEndTimeMs;
    }
}
