// Stand-in for datatransport's transport context (com.google.android.datatransport.runtime): backend
// [a] at priority [c].
package com.google.android.datatransport.runtime

import com.google.android.datatransport.Priority

/**
 * Unlike the library's transport context, this one has no extras bytes.
 */
data class TransportContext(@JvmField val a: String, @JvmField val c: Priority) {

    /** The same backend at [priority]. */
    fun b(priority: Priority): TransportContext = TransportContext(a, priority)
}
