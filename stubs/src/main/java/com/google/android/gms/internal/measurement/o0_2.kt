// Stand-in for Google Play services measurement's script interpreter: the internal.platform module; this stand-in gives only the API level.
package com.google.android.gms.internal.measurement

object o0_2 {
    @JvmField val a: o_2 = h_2(android.os.Build.VERSION.SDK_INT.toDouble())
}
