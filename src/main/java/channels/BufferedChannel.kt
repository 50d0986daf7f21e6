/*
 * A global index selects segment index / SEGMENT_SIZE and cell index % SEGMENT_SIZE.
 * updateCellSendSlow settles a claimed cell as BUFFERED or gives it up; poll walks receivers
 * forward, taking BUFFERED elements and skipping given-up cells. Closing only sets status bits, so
 * buffered elements remain pollable.
 */
package channels

import coroutines.Waiter
import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * An unlimited channel over a list of cell segments. Senders claim cells with the senders counter
 * (its top 4 bits are the close status) and the single receiver takes them in order with poll.
 */
class BufferedChannel {
    @JvmField @Volatile var sendersAndCloseStatus = 0L
    /**
     * Next index poll reads; advanced with plain writes, which relies on a single receiver.
     */
    @JvmField @Volatile var receivers = 0L
    /**
     * Starts as segment 0, shared with receiveSegment; typed Any? to match SEND_SEGMENT's updater.
     */
    @JvmField @Volatile var sendSegment: Any? = ChannelSegment(0, null, 1)
    private var receiveSegment = sendSegment as ChannelSegment
    @Volatile private var closeCause: Throwable? = null

    fun isClosed(sendersAndCloseStatus: Long, isClosedForReceive: Boolean): Boolean {
        val closed = sendersAndCloseStatus shr 60 != 0L
        // For receive, every claimed cell must also be consumed: with 5 senders closed, receivers
        // must reach 5.
        return if (isClosedForReceive) closed && receivers >= (sendersAndCloseStatus and SENDERS_MASK) else closed
    }

    /** Whether the cell of [senders] may take an element without a receiver: always, as there is no limit. */
    fun bufferOrRendezvousSend(senders: Long): Boolean = true

    fun completeCloseOrCancel() {}

    fun getSendException(): Throwable = closeCause ?: ClosedSendChannelException("Channel was closed")

    /** Closes the channel for sending; elements already sent can still be polled. */
    fun close(cause: Throwable?) {
        // Written before the status CAS, so a reader of the closed status then sees it.
        closeCause = cause
        while (true) {
            val status = sendersAndCloseStatus
            // Keeps the sender count: 5 senders become (3 shl 60) or 5; a failed CAS retries.
            if (SENDERS_AND_CLOSE_STATUS.compareAndSet(this, status, (status and SENDERS_MASK) or (3L shl 60))) return
        }
    }

    /** Outcomes as in NetworkStateMonitor.offer: 0 delivered, 1 buffered, 2 parked, 4 closed, 5 receiver gone. */
    fun updateCellSendSlow(segment: ChannelSegment, index: Int, element: Any?, senders: Long, waiter: Any?, closed: Boolean): Int {
        while (true) {
            val state = segment.getState(index)
            when {
                // Closed wins over any cell state: the element is dropped and the cell marked
                // INTERRUPTED_SEND, which poll skips.
                closed -> {
                    segment.storeElement(index, null)
                    segment.setState(index, ChannelConstants.INTERRUPTED_SEND)
                    return 4
                }
                state == null -> if (segment.casState(index, null, ChannelConstants.BUFFERED)) return 1
                state is Waiter -> {
                    segment.storeElement(index, null)
                    // tryResumeReceiver returns false here, so this branch always yields 5.
                    return if (tryResumeReceiver(state, element)) 0 else 5
                }
                else -> {
                    segment.storeElement(index, null)
                    return 5
                }
            }
        }
    }

    /** No receiver waits in a cell here (poll does not suspend), so there is none to resume. */
    fun tryResumeReceiver(waiter: Waiter, element: Any?): Boolean = false

    /** The next buffered element in send order, or null when none is ready. */
    fun poll(): Any? {
        while (receivers < (sendersAndCloseStatus and SENDERS_MASK)) {
            val index = receivers
            // With SEGMENT_SIZE 32, index 70 is segment 2, cell 6.
            val segmentId = index / ChannelConstants.SEGMENT_SIZE
            while (receiveSegment.id < segmentId) receiveSegment = receiveSegment.next as ChannelSegment? ?: return null
            val cell = (index % ChannelConstants.SEGMENT_SIZE).toInt()
            // The wanted segment is gone, so receivers jumps to the first index of the one found;
            // segment 3 gives 96.
            if (receiveSegment.id > segmentId) {
                receivers = receiveSegment.id * ChannelConstants.SEGMENT_SIZE
                continue
            }
            // The sender claimed this cell but has not written it yet; receivers stays, so the
            // next poll retries this index.
            val state = receiveSegment.getState(cell) ?: return null
            // Advanced first, so a cell in any other state is skipped for good.
            receivers = index + 1
            if (state === ChannelConstants.BUFFERED) {
                val element = receiveSegment.getElement(cell)
                receiveSegment.storeElement(cell, null)
                receiveSegment.setState(cell, ChannelConstants.DONE_RCV)
                receiveSegment.onSlotCleaned()
                return element
            }
        }
        return null
    }

    companion object {
        /**
         * Sixty one bits: the part of sendersAndCloseStatus that holds the sender count.
         */
        private const val SENDERS_MASK = 0xfffffffffffffffL

        @JvmField
        val SENDERS_AND_CLOSE_STATUS: AtomicLongFieldUpdater<BufferedChannel> =
            AtomicLongFieldUpdater.newUpdater(BufferedChannel::class.java, "sendersAndCloseStatus")

        @JvmField
        val RECEIVERS: AtomicLongFieldUpdater<BufferedChannel> =
            AtomicLongFieldUpdater.newUpdater(BufferedChannel::class.java, "receivers")

        @JvmField
        val SEND_SEGMENT: AtomicReferenceFieldUpdater<BufferedChannel, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel::class.java, Any::class.java, "sendSegment")
    }
}
