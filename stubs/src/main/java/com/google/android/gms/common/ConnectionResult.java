// Stand-in for Play services' ConnectionResult: an error code and its resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public final int errorCode;
    /** The resolution, or null. */
    public final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /**
     * Play services also requires a nonzero errorCode here.
     */
    public boolean hasResolution() {
        return resolution != null;
    }
}
