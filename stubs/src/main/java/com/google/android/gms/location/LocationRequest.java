// Stand-in for Play services' LocationRequest: the settings of a location request.
package com.google.android.gms.location;

public class LocationRequest {
    /** The priority, one of the p2.u_2 priorities. */
    public int priority = 102;
    long intervalMillis = 3600000L;
    long fastestIntervalMillis = 600000L;
    float smallestDisplacementMeters = 0.0F;

    public LocationRequest setInterval(long millis) {
        // Unlike Play services, this leaves the fastest interval unchanged, not interval/6.
        intervalMillis = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestIntervalMillis = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacementMeters = meters;
        return this;
    }
}
