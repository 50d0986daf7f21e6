/*
 * A time-ordered set of cue change points: find the next event after a time, read event times by
 * index, and get the cues active at a time.
 */
package subtitle

/**
 * Cues that change at given times, in time order.
 */
interface TimedCues {
    fun nextEventIndex(time: Long): Int

    fun eventTime(index: Int): Long

    fun cuesAt(time: Long): List<*>

    fun eventCount(): Int
}
