// Stand-in for a value of Google Analytics' measurement rule interpreter (play-services-measurement).
package com.google.android.gms.internal.measurement;

public class o_2 {
}
