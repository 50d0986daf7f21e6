// Stand-in for ExoPlayer's LoadEventInfo (renamed): what one load fetched.
package mediaload;

import datasource.DataRequestSpec;

import java.util.concurrent.atomic.AtomicLong;

public final class LoadEventData {

    /** Source of load task ids. */
    public static final AtomicLong idCounter = new AtomicLong();

    public final long loadTaskId;
    public final DataRequestSpec dataSpec;
    public final long bytesLoaded;

    public LoadEventData(long loadTaskId, DataRequestSpec dataSpec, long bytesLoaded) {
        this.loadTaskId = loadTaskId;
        this.dataSpec = dataSpec;
        this.bytesLoaded = bytesLoaded;
    }
}
