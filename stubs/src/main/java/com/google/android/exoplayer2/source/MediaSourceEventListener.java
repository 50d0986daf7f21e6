// Stand-in for ExoPlayer's MediaSourceEventListener: the load payloads of older player levels.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * This interface declares no callbacks, and its payload fields are mutable with no constructor; in
 * ExoPlayer the fields are final.
 */
public interface MediaSourceEventListener {

    final class MediaLoadData {
        public int dataType;
        public int trackType;
        public Format trackFormat;
        public long mediaStartTimeMs;
        public long mediaEndTimeMs;
    }

    final class LoadEventInfo {
        public long bytesLoaded;
        public DataSpec dataSpec;
    }
}
