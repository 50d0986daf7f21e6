/*
 * Creates the HLS media source for an adaptive test, reading through a default data source with
 * the user agent exoplayer and no transfer listener.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Builds the HLS source of the adaptive test, as TTQoSExoPlayer builds its DASH sources.
 */
class TTQoSHLSExoPlayerUtil {

    static MediaSource buildHLSMediaSourceWithUri(Context context, Uri manifestUri, boolean isHigherExoVersion) {
        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(new DefaultDataSourceFactory(context, "exoplayer", null));
        // Older player libraries take the Uri directly, while newer ones take a MediaItem built
        // from it, so the flag must match the linked library.
        if (!isHigherExoVersion) {
            return factory.createMediaSource(manifestUri);
        }
        return factory.createMediaSource(MediaItem.fromUri(manifestUri));
    }
}
