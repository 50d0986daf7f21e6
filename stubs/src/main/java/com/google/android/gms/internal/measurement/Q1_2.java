// Stand-in for the measurement interpreter's number and statement helpers (play-services-measurement).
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

    // The value of a statement as delivered with the script.
    public static o_2 b(C1_2 statement) {
        return statement.a;
    }

    // Prepares a scope for the next statement; this stand-in keeps no per-statement state.
    public static void g(Object scope) {
    }
}
