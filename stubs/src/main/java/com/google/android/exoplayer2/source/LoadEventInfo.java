// Stand-in for ExoPlayer's LoadEventInfo: what one load fetched.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds only id, spec and byte count; the library's also holds the URI, response headers and load
 * times.
 */
public final class LoadEventInfo {

    /** Source of load task ids. */
    public static final AtomicLong idCounter = new AtomicLong();

    public final long loadTaskId;
    public final DataSpec dataSpec;
    public final long bytesLoaded;

    public LoadEventInfo(long loadTaskId, DataSpec dataSpec, long bytesLoaded) {
        this.loadTaskId = loadTaskId;
        this.dataSpec = dataSpec;
        this.bytesLoaded = bytesLoaded;
    }
}
