// Stand-in for ExoPlayer's MediaSource: a stream whose manifest the player loads, and the loader of its files.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.source.dash.manifest.DashManifest;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

/**
 * An abstract class that holds a loader and has a loadManifest method, where ExoPlayer's
 * MediaSource is an interface for preparing media periods.
 */
public abstract class MediaSource {

    public final DefaultDataSourceFactory dataSourceFactory;

    protected MediaSource(DefaultDataSourceFactory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    /** The stream's manifest, loaded first when only its URI is known. Called on the loader thread. */
    public abstract DashManifest loadManifest() throws IOException;

    /** Identifies the period that an event belongs to. */
    public static final class MediaPeriodId {

        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
