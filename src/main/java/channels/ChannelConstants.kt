/*
 * Each state is its own Any instance, so cells compare states by identity.
 */
package channels

/** Cell states and sizes shared by the channel's senders and receivers. */
object ChannelConstants {
    /**
     * Splits a global index into segment and cell in poll and ChannelSegment.
     */
    const val SEGMENT_SIZE = 32
    @JvmField val BUFFERED = Any()
    @JvmField val DONE_RCV = Any()
    @JvmField val INTERRUPTED_SEND = Any()
    @JvmField val INTERRUPTED_RCV = Any()
    /** The waiter of a send that must not suspend: its parked cell is given up at once. */
    @JvmField val SEND_WAITER: Any? = INTERRUPTED_SEND
}
