// Stand-in for Google Play services measurement's script interpreter: the signal that ends a block (break, continue or return), with the returned value.
package com.google.android.gms.internal.measurement

class i_2(@JvmField val a: String, @JvmField val b: o_2) : o_2()
