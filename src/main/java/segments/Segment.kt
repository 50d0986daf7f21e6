/*
 * A doubly linked list node that counts two things: the pointers holding it and its cleaned cells.
 * A segment becomes removable only when no pointer holds it, every cell is cleaned and it has a
 * successor. The tail is therefore never unlinked. Whichever of decPointers or onSlotCleaned
 * brings the last count into place triggers removal.
 */
package segments

import java.util.concurrent.atomic.AtomicInteger

/**
 * A node of a channel's linked list of cell segments. [pointers] counts the channel pointers that
 * hold it; once none do and all its cells are cleaned, it is removed from the list.
 */
open class Segment(@JvmField val id: Long, @JvmField @Volatile var prev: Segment?, pointers: Int, private val cells: Int) {
    @JvmField @Volatile var next: Segment? = null
    private val pointers = AtomicInteger(pointers)
    private val cleaned = AtomicInteger(0)
    @Volatile var removed = false
        private set

    /**
     * Requiring a non-null next keeps the newest segment in place, so new segments can still be
     * appended after it.
     */
    private fun removable() = pointers.get() == 0 && cleaned.get() == cells && next != null

    /**
     * Retries the compare-and-set until it wins. It fails for good once the segment is removable
     * or the count is negative, so no pointer can land on a dying segment.
     */
    fun tryIncPointers(): Boolean {
        while (true) {
            val count = pointers.get()
            if (removable() || count < 0) return false
            if (pointers.compareAndSet(count, count + 1)) return true
        }
    }

    /** Gives one pointer back; true when the segment can now be removed. */
    fun decPointers(): Boolean = pointers.decrementAndGet() == 0 && removable()

    /** Marks one more cell as no longer used, removing the segment when it is the last. */
    fun onSlotCleaned() {
        // For example, with 32 cells, no pointers and a successor, the 32nd call unlinks the
        // segment.
        if (cleaned.incrementAndGet() == cells && removable()) remove()
    }

    /** Unlinks this segment: its neighbours point at each other. */
    fun remove() {
        removed = true
        val before = prev
        // Without a successor, the segment is only marked removed and stays linked.
        val after = next ?: return
        before?.next = after
        // A head segment (prev null) leaves its successor with a null prev.
        after.prev = before
    }

    fun cleanPrev() {
        prev = null
    }
}
