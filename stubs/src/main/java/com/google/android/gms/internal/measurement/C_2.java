// Stand-in for the measurement interpreter's function interface (play-services-measurement): g()
// gives a scope for a value.
package com.google.android.gms.internal.measurement;

public interface C_2 {
    Object g(o_2 value);
}
