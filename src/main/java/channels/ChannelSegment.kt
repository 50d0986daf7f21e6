/*
 * Keeps each cell's element and state side by side in one AtomicReferenceArray; casState gives
 * atomic compare-and-set on a state.
 */
package channels

import segments.Segment
import java.util.concurrent.atomic.AtomicReferenceArray

/** SEGMENT_SIZE cells of a channel; cell i keeps its element at 2i and its state at 2i + 1. */
class ChannelSegment(id: Long, prev: ChannelSegment?, pointers: Int) :
    Segment(id, prev, pointers, ChannelConstants.SEGMENT_SIZE) {
    @JvmField val data = AtomicReferenceArray<Any?>(ChannelConstants.SEGMENT_SIZE * 2)

    /**
     * Cell 5, for example, keeps its element at 10 and its state at 11.
     */
    fun storeElement(index: Int, element: Any?) = data.set(index * 2, element)

    fun getElement(index: Int): Any? = data.get(index * 2)

    fun getState(index: Int): Any? = data.get(index * 2 + 1)

    fun setState(index: Int, state: Any?) = data.set(index * 2 + 1, state)

    fun casState(index: Int, expected: Any?, state: Any?): Boolean = data.compareAndSet(index * 2 + 1, expected, state)

    /** A request that gave up its cell: the element goes and the cell is cleaned. */
    fun onCancelledRequest(index: Int, receiver: Boolean) {
        // Only a receiver clears the element; both kinds then clean the slot.
        if (receiver) storeElement(index, null)
        onSlotCleaned()
    }
}
