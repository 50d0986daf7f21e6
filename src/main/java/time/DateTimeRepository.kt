/*
 * Gives wall-clock time in milliseconds since the epoch. It can jump when the device clock is
 * changed.
 */
package time

/**
 * The date-time repository: the current wall-clock time in milliseconds.
 */
open class DateTimeRepository : TimeSource {
    override fun now(): Long = System.currentTimeMillis()
}
