/*
 * Hands out thread-safe increasing tags starting at 1.
 */
package traffic

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out a new traffic-stats tag for each tagged thread.
 */
object TrafficTags {
    private val next = AtomicInteger(1)

    @JvmStatic
    fun nextTag(): Int = next.getAndIncrement()
}
