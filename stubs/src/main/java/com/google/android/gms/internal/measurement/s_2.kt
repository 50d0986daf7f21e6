// Stand-in for Google Play services measurement's script interpreter: a string value.
package com.google.android.gms.internal.measurement

class s_2(@JvmField val a: String) : o_2() {
    override fun toString() = a
}
