// Stand-in for a measurement event (play-services-measurement): b holds its data.
package com.google.android.gms.internal.measurement;

public class c_2 {
    public d_2 b;

    public c_2(d_2 data) {
        b = data;
    }
}
