// Stand-in for datatransport's transport context (renamed i_2): backend [a] at priority [c].
package N0

import K0.c_2

data class i_2(@JvmField val a: String, @JvmField val c: c_2) {

    /** The same backend at [priority]. */
    fun b(priority: c_2): i_2 = i_2(a, priority)
}
