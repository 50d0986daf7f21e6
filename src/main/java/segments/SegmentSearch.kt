/*
 * Walks or extends a channel's segment list up to a requested id.
 */
package segments

import channels.ChannelSegment
import channels.ChannelSegmentFactory

object SegmentSearch {
    /**
     * Walks from [start] to the first segment whose id is at least [id], creating the missing ones
     * with [factory]. A removed segment is skipped, so a later id than asked for can come back.
     */
    @JvmStatic
    fun findSegment(start: ChannelSegment, id: Long, factory: ChannelSegmentFactory): Any? {
        // Start from a segment whose id is at or below the requested one, since the walk only
        // moves forward.
        var current: Segment = start
        // Removed segments are stepped over. For example, asking for id 5 when segment 5 is
        // removed returns segment 6, creating it if needed.
        while (current.id < id || current.removed) {
            // The lock is taken only when next is missing. It is re-read inside the lock, so two
            // threads never append two segments after the same one.
            val next = current.next ?: synchronized(current) {
                // The new segment gets the next id and points back at current. For example,
                // walking from id 3 to id 5 with no successors creates segments 4 and then 5.
                current.next ?: factory.create(current.id + 1, current as ChannelSegment).also { current.next = it }
            }
            current = next
        }
        // Always returns a Segment; this search never produces CLOSED.
        return current
    }
}
