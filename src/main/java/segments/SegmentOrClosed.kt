/*
 * A search result is either a Segment or the CLOSED marker, and these helpers tell the two apart.
 */
package segments

/** The result of a segment search: the segment, or CLOSED when the list was closed. */
object SegmentOrClosed {
    /**
     * A unique object compared by identity, so it can never equal a real segment.
     */
    @JvmField val CLOSED = Any()

    @JvmStatic fun isClosed(value: Any?): Boolean = value === CLOSED

    /**
     * Casting CLOSED throws ClassCastException, so call isClosed first.
     */
    @JvmStatic fun getSegment(value: Any?): Segment = value as Segment
}
