// Stand-in for ExoPlayer's DataSpec (renamed): the URI that one load requests.
package datasource;

import android.net.Uri;

public final class DataRequestSpec {

    public final Uri uri;

    public DataRequestSpec(Uri uri) {
        this.uri = uri;
    }
}
