/*
 * A source of the current time.
 */
package time

interface TimeSource {
    fun now(): Long
}
