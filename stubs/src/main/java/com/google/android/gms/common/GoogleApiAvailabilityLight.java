// Stand-in for Play services' GoogleApiAvailabilityLight: the client library's version code.
package com.google.android.gms.common;

public class GoogleApiAvailabilityLight {
    /** From 11717000 on, the fused location client is used. */
    public static int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
}
