// Stand-in for the measurement interpreter's number helpers (play-services-measurement).
package com.google.android.gms.internal.measurement;

public final class Q1_2 {
    private Q1_2() {
    }

    // Converts a number to an int, truncating toward zero; NaN gives 0.
    public static int k(Double value) {
        if (value == null || value.isNaN()) {
            return 0;
        }
        return (int) value.doubleValue();
    }
}
