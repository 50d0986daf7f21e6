// Stand-in for a numeric value of the measurement rule interpreter (play-services-measurement).
package com.google.android.gms.internal.measurement;

public class h_2 extends o_2 {
    public final Double c;

    public h_2(Double value) {
        c = value;
    }
}
