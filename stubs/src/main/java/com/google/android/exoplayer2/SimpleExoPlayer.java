// Stand-in for ExoPlayer's SimpleExoPlayer: plays a stream's video by fetching its manifest and segments
// over HTTP on a loader thread until it is stopped, moves the playback position with the clock while media
// is buffered, and reports state, load, format, bandwidth and error events to its AnalyticsListeners on the
// thread that created it; a format change is reported when playback reads the chunk that brings it.
// Nothing is decoded or rendered, and audio is not loaded. Its Builder makes one with an optional track selector
// and bandwidth meter.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import playerevents.PlayerEventTime;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    public static final int STATE_IDLE = 1, STATE_BUFFERING = 2, STATE_READY = 3, STATE_ENDED = 4;

    private static final int TICK_MS = 100;
    /** As DefaultLoadControl: media needed to start or resume playback, and the most loaded ahead. */
    private static final long BUFFER_FOR_PLAYBACK_MS = 2500, MAX_BUFFER_MS = 50000;

    private interface Event {
        void send(AnalyticsListener listener, PlayerEventTime eventTime);
    }

    private final DefaultTrackSelector trackSelector;
    private final DefaultBandwidthMeter bandwidthMeter;
    private final Handler handler;
    private final CopyOnWriteArrayList<AnalyticsListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private Timeline timeline = Timeline.EMPTY;
    private MediaSource.MediaPeriodId periodId;
    private long durationMs = C.TIME_UNSET;
    private volatile long positionMs;
    private long bufferedUntilMs;
    private long lastTickMs;
    private boolean loadedAll;
    /** Loaded chunks that playback has not read yet, and the format of the last one read. */
    private final ArrayDeque<MediaLoadData> unread = new ArrayDeque<>();
    private Format readFormat;
    private Thread loader;
    /** Raised by every stop: events of an earlier run are dropped. */
    private volatile int generation;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int run = generation;
            long now = SystemClock.elapsedRealtime();
            if (state == STATE_READY && playWhenReady) {
                positionMs = Math.min(positionMs + now - lastTickMs, bufferedUntilMs);
            }
            lastTickMs = now;
            read();
            if (loadedAll && positionMs >= bufferedUntilMs) {
                setState(STATE_ENDED);
                return;
            }
            if (state == STATE_READY && positionMs >= bufferedUntilMs) {
                setState(STATE_BUFFERING);
            } else if (state == STATE_BUFFERING && bufferedUntilMs > positionMs
                    && (loadedAll || bufferedUntilMs - positionMs >= BUFFER_FOR_PLAYBACK_MS)) {
                // Resuming after a stall needs the same BUFFER_FOR_PLAYBACK_MS as starting, while
                // the library's DefaultLoadControl asks for 5000 ms after a rebuffer.
                setState(STATE_READY);
            }
            if (run == generation) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    SimpleExoPlayer(DefaultTrackSelector trackSelector, DefaultBandwidthMeter bandwidthMeter) {
        this.trackSelector = trackSelector;
        this.bandwidthMeter = bandwidthMeter;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        listeners.remove(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Nothing is reported here, while the library tells listeners of the change through
        // onPlayWhenReadyChanged and the older onPlayerStateChanged.
        this.playWhenReady = playWhenReady;
    }

    public void setVolume(float volume) {
        // Only stored: nothing here reads the volume, while the library applies it to audio
        // output.
        this.volume = volume;
    }

    public void prepare(MediaSource source) {
        stopLoading();
        int run = generation;
        positionMs = 0;
        bufferedUntilMs = 0;
        loadedAll = false;
        unread.clear();
        readFormat = null;
        setState(STATE_BUFFERING);
        loader = new Thread(() -> load(source, run), "SimpleExoPlayer:Loader");
        loader.start();
        lastTickMs = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, TICK_MS);
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getDuration() {
        // After stop(true) this keeps the last duration, while the library gives C.TIME_UNSET once
        // the timeline is empty.
        return durationMs;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    public void stop() {
        stopLoading();
        setState(STATE_IDLE);
    }

    /** With reset, the timeline and position are cleared after the state change is reported. */
    public void stop(boolean reset) {
        stop();
        if (reset) {
            timeline = Timeline.EMPTY;
            periodId = null;
            positionMs = 0;
        }
    }

    public void release() {
        stopLoading();
        listeners.clear();
    }

    private void stopLoading() {
        generation++;
        handler.removeCallbacks(tick);
        if (loader != null) {
            // A load cut short reports no onLoadCanceled here, while the library sends one for
            // each load it cancels.
            loader.interrupt();
            loader = null;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            // Only onPlaybackStateChanged is sent; the library also sends the older
            // onPlayerStateChanged for each state change.
            dispatch((listener, eventTime) -> listener.onPlaybackStateChanged(eventTime, newState));
        }
    }

    /**
     * Each call reaches the listeners at once and no onEvents follows, while the library ends each
     * batch of events with onEvents.
     */
    private void dispatch(Event event) {
        PlayerEventTime eventTime = new PlayerEventTime(SystemClock.elapsedRealtime(), timeline, periodId, positionMs);
        for (AnalyticsListener listener : listeners) {
            event.send(listener, eventTime);
        }
    }

    /** Playback reads the chunks that start before the next tick; a change of format is reported. */
    private void read() {
        while (!unread.isEmpty() && unread.peek().mediaStartTimeMs <= positionMs + TICK_MS) {
            MediaLoadData media = unread.poll();
            if (media.trackFormat != readFormat) {
                readFormat = media.trackFormat;
                dispatch((listener, eventTime) -> listener.onDownstreamFormatChanged(eventTime, media));
            }
        }
    }

    /** Runs the action on the player's thread unless the run has been stopped meanwhile. */
    private void post(int run, Runnable action) {
        handler.post(() -> {
            if (run == generation) {
                action.run();
            }
        });
    }

    /**
     * Loader thread: the manifest, then each segment in the format that the track selector picks, until the
     * run is stopped. HLS chunks have the default track type, as the library's main HLS stream.
     */
    private void load(MediaSource source, int run) {
        int trackType = source instanceof HlsMediaSource ? C.TRACK_TYPE_DEFAULT : C.TRACK_TYPE_VIDEO;
        try {
            DashManifest manifest = source.loadManifest();
            post(run, () -> {
                timeline = new Timeline(manifest, manifest.durationMs * 1000);
                periodId = new MediaSource.MediaPeriodId(manifest);
                durationMs = manifest.durationMs;
            });
            DashManifest.Representation current = null;
            for (int index = 0; index < manifest.representations.get(0).segments.size(); index++) {
                DashManifest.Representation representation = manifest.representations.get(
                        manifest.formats.indexOf(trackSelector.selectFormat(manifest.formats, bandwidthMeter.getBitrateEstimate())));
                if (index >= representation.segments.size()) {
                    break;
                }
                DashManifest.Segment segment = representation.segments.get(index);
                while (run == generation && segment.startMs - positionMs > MAX_BUFFER_MS) {
                    Thread.sleep(TICK_MS);
                }
                if (run != generation) {
                    return;
                }
                Format format = representation.format;
                MediaLoadData media = new MediaLoadData(C.DATA_TYPE_MEDIA, trackType, format, segment.startMs, segment.endMs);
                if (representation != current) {
                    current = representation;
                    if (representation.initializationUrl != null) {
                        loadChunk(source.dataSourceFactory, run, representation.initializationUrl, new MediaLoadData(
                                C.DATA_TYPE_MEDIA_INITIALIZATION, trackType, format,
                                C.TIME_UNSET, C.TIME_UNSET));
                    }
                }
                loadChunk(source.dataSourceFactory, run, segment.url, media);
                post(run, () -> {
                    bufferedUntilMs = segment.endMs;
                    unread.add(media);
                    read();
                });
            }
            post(run, () -> loadedAll = true);
        } catch (IOException e) {
            // One failed chunk ends playback here, while the library first retries a failed load
            // under its DefaultLoadErrorHandlingPolicy.
            post(run, () -> fail(e));
        } catch (InterruptedException e) {
            // Stopped.
        }
    }

    private void loadChunk(DefaultDataSourceFactory dataSourceFactory, int run, String url, MediaLoadData trackLoadData) throws IOException {
        DataSpec dataSpec = new DataSpec(Uri.parse(url));
        long loadTaskId = LoadEventInfo.idCounter.incrementAndGet();
        post(run, () -> dispatch((listener, eventTime) ->
                listener.onLoadStarted(eventTime, new LoadEventInfo(loadTaskId, dataSpec, 0), trackLoadData)));
        long startNs = System.nanoTime();
        byte[] data;
        try {
            data = dataSourceFactory.load(dataSpec);
        } catch (IOException e) {
            post(run, () -> dispatch((listener, eventTime) ->
                    listener.onLoadError(eventTime, new LoadEventInfo(loadTaskId, dataSpec, 0), trackLoadData, e, false)));
            throw e;
        }
        long elapsedNs = System.nanoTime() - startNs;
        long bitrateEstimate = bandwidthMeter.onTransfer(data.length, elapsedNs);
        LoadEventInfo completed = new LoadEventInfo(loadTaskId, dataSpec, data.length);
        post(run, () -> {
            dispatch((listener, eventTime) -> listener.onLoadCompleted(eventTime, completed, trackLoadData));
            dispatch((listener, eventTime) -> listener.onBandwidthEstimate(eventTime, (int) (elapsedNs / 1000000), data.length, bitrateEstimate));
        });
    }

    /** A failed load ends playback: the error with its ERROR_CODE_* value, then the idle state. */
    private void fail(IOException cause) {
        int errorCode;
        if (cause instanceof ParserException) {
            errorCode = 3002; // ERROR_CODE_PARSING_MANIFEST_MALFORMED
        } else if (cause instanceof DefaultDataSourceFactory.InvalidResponseCodeException) {
            errorCode = 2004; // ERROR_CODE_IO_BAD_HTTP_STATUS
        } else if (cause instanceof SocketTimeoutException) {
            errorCode = 2002; // ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT
        } else if (cause instanceof ConnectException || cause instanceof UnknownHostException) {
            errorCode = 2001; // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED
        } else {
            errorCode = 2000; // ERROR_CODE_IO_UNSPECIFIED
        }
        PlaybackException error = new ExoPlaybackException(cause.getMessage(), cause, errorCode);
        dispatch((listener, eventTime) -> listener.onPlayerError(eventTime, error));
        stop();
    }

    public static final class Builder {

        private final Context context;
        private DefaultTrackSelector trackSelector;
        private DefaultBandwidthMeter bandwidthMeter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBandwidthMeter(DefaultBandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
            return this;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(trackSelector != null ? trackSelector : new DefaultTrackSelector(context),
                    bandwidthMeter != null ? bandwidthMeter : new DefaultBandwidthMeter.Builder(context).build());
        }
    }
}
