// Stand-in for ExoPlayer's MediaLoadData: the track and media span of one load.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/**
 * Lacks the library's track selection reason and data fields.
 */
public final class MediaLoadData {

    public final int dataType;
    public final int trackType;
    public final Format trackFormat;
    public final long mediaStartTimeMs;
    public final long mediaEndTimeMs;

    public MediaLoadData(int dataType, int trackType, Format trackFormat, long mediaStartTimeMs, long mediaEndTimeMs) {
        this.dataType = dataType;
        this.trackType = trackType;
        this.trackFormat = trackFormat;
        this.mediaStartTimeMs = mediaStartTimeMs;
        this.mediaEndTimeMs = mediaEndTimeMs;
    }
}
