// Stand-in for Google Play services measurement's script interpreter: a statement as delivered with the script.
package com.google.android.gms.internal.measurement

class C1_2(@JvmField val a: o_2)
