// Stand-in for Play services' LocationAvailability.
package com.google.android.gms.location;

public class LocationAvailability {
    /** The location status: below 1000 when locations are available. */
    public final int locationStatus;

    public LocationAvailability(int status) {
        this.locationStatus = status;
    }
}
