// Stand-in for Play services' LocationServices: the entry point of the fused location provider.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static final Y1.e_2 API = new Y1.e_2("LocationServices.API");
    public static final p2.d_2 FusedLocationApi = new U2.e_2();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
