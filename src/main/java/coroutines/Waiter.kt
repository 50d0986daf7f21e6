/*
 * The cancelled cell is identified by its segment and by its index within that segment.
 */
package coroutines

import segments.Segment

/** A suspended channel operation parked in a cell, told when that cell is cancelled. */
interface Waiter {
    fun invokeOnCancellation(segment: Segment, index: Int)
}
