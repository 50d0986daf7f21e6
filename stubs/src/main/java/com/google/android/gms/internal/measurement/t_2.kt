// Stand-in for Google Play services measurement's script interpreter: a group of operations (group id and its G_2 commands).
package com.google.android.gms.internal.measurement

class t_2(@JvmField val b: Int) {
    @JvmField val a = ArrayList<G_2>()
}
