// Stand-in for Play services' LocationAvailability (members renamed).
package com.google.android.gms.location;

public class LocationAvailability {
    /** The location status: below 1000 when locations are available. */
    public final int t;

    public LocationAvailability(int status) {
        this.t = status;
    }
}
