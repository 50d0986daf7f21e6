// Stand-in for Sentry's connection-status provider interface (R8 names).
package io.sentry

interface C_2 {
    /** Stops telling [observer] of changes. */
    fun N(observer: B_2)

    /** Starts telling [observer] of changes; false when that cannot be done. */
    fun n(observer: B_2): Boolean

    /** The current connection status. */
    fun g(): A_2

    /** The connection type ("wifi", "cellular", "ethernet") or null. */
    fun x(): String?
}
