/*
 * A single callback method that takes no arguments and returns nothing.
 */
package events

interface Callback {
    fun call()
}
