// Stand-in for datatransport's persisted event (renamed b_2): row id [a], context [b], event [c].
package U0

import N0.Event
import N0.i_2

data class b_2(@JvmField val a: Long, @JvmField val b: i_2, @JvmField val c: Event)
