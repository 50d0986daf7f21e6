// Stand-in for Play services' ConnectionResult (renamed b_2): an error code and its resolution.
package X1;

import android.app.PendingIntent;

public class b_2 {
    /** The error code. */
    public final int r;
    /** The resolution, or null. */
    public final PendingIntent s;

    public b_2(int errorCode, PendingIntent resolution) {
        this.r = errorCode;
        this.s = resolution;
    }

    /** hasResolution. */
    public boolean f() {
        return s != null;
    }
}
