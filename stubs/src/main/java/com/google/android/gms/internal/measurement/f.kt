// Stand-in for Google Play services measurement's script interpreter: a list of statements.
package com.google.android.gms.internal.measurement

class f(private val statements: List<o_2>) {
    /** The statement indices, in order. */
    fun w(): Iterator<Int> = statements.indices.iterator()

    fun p(index: Int): o_2 = statements[index]
}
