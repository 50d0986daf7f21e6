// Stand-in for Play services' LocationRequest (members renamed): the settings of a location request.
package com.google.android.gms.location;

public class LocationRequest {
    /** The priority, one of the p2.u_2 priorities. */
    public int c = 102;
    long intervalMillis = 3600000L;
    long fastestIntervalMillis = 600000L;
    float smallestDisplacementMeters = 0.0F;

    /** setInterval. */
    public LocationRequest l(long millis) {
        intervalMillis = millis;
        return this;
    }

    /** setFastestInterval. */
    public LocationRequest g(long millis) {
        fastestIntervalMillis = millis;
        return this;
    }

    /** setSmallestDisplacement. */
    public LocationRequest q(float meters) {
        smallestDisplacementMeters = meters;
        return this;
    }
}
