// Stand-in for ExoPlayer's DashMediaSource: a DASH stream given by its manifest or its manifest's URI.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class DashMediaSource extends MediaSource {

    private final Uri manifestUri;
    private final DashManifest manifest;

    private DashMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri manifestUri, DashManifest manifest) {
        super(dataSourceFactory);
        this.manifestUri = manifestUri;
        this.manifest = manifest;
    }

    @Override
    public DashManifest loadManifest() throws IOException {
        // A given manifest comes back as is; otherwise the URI is fetched and parsed anew on every
        // call. ExoPlayer's DashMediaSource has no such method and loads the manifest itself while
        // preparing.
        if (manifest != null) {
            return manifest;
        }
        byte[] data = dataSourceFactory.load(new DataSpec(manifestUri));
        return new DashManifestParser().parse(manifestUri, new ByteArrayInputStream(data));
    }

    public static final class Factory {

        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(dataSourceFactory, uri, null);
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return createMediaSource(mediaItem.uri);
        }

        public MediaSource createMediaSource(DashManifest manifest) {
            return new DashMediaSource(dataSourceFactory, null, manifest);
        }
    }
}
