/*
 * Builds each ChannelSegment from an id and the previous segment, always passing 0 as the third
 * argument, through the shared INSTANCE.
 */
package channels

/** Makes the channel's next segment. */
class ChannelSegmentFactory private constructor() {
    fun create(id: Long, prev: ChannelSegment): ChannelSegment = ChannelSegment(id, prev, 0)

    companion object {
        @JvmField val INSTANCE = ChannelSegmentFactory()
    }
}
