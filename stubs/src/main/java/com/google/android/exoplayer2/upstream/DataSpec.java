// Stand-in for ExoPlayer's DataSpec: the URI that one load requests.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * It holds only a URI, while ExoPlayer's DataSpec also has position and length.
 */
public final class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
