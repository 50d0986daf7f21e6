// Stand-in for a value of Google Analytics' measurement rule interpreter (play-services-measurement).
package com.google.android.gms.internal.measurement;

public class o_2 {
    /** The undefined value. */
    public static final o_2 i = new o_2();
}
