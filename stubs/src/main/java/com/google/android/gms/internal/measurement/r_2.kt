// Stand-in for Google Play services measurement's script interpreter: a command, its G_2 name and its operands.
package com.google.android.gms.internal.measurement

class r_2(@JvmField val a: String, @JvmField val b: List<o_2>) : o_2()
