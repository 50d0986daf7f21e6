// Stand-in for ExoPlayer's AnalyticsListener.EventTime (renamed): when an event happened and where playback was.
package playerevents;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

public final class PlayerEventTime {

    /** SystemClock.elapsedRealtime() at the event. */
    public final long realtimeMs;
    public final Timeline timeline;
    public final MediaSource.MediaPeriodId mediaPeriodId;
    public final long currentPlaybackPositionMs;

    /**
     * Four fields only; ExoPlayer's EventTime also holds window indices and the buffered duration.
     */
    public PlayerEventTime(long realtimeMs, Timeline timeline, MediaSource.MediaPeriodId mediaPeriodId, long currentPlaybackPositionMs) {
        this.realtimeMs = realtimeMs;
        this.timeline = timeline;
        this.mediaPeriodId = mediaPeriodId;
        this.currentPlaybackPositionMs = currentPlaybackPositionMs;
    }
}
