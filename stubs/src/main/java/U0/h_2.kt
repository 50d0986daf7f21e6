// Stand-in for datatransport's metadata pair (renamed h_2): name [a], value [b].
package U0

data class h_2(@JvmField val a: String?, @JvmField val b: String?)
