// Stand-in for Google Play services measurement's script interpreter: the module registry.
package com.google.android.gms.internal.measurement

class G2_2 {
    @JvmField var a: Any? = null
}
