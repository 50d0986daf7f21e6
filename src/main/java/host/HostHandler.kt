/*
 * A functional interface that takes a Boolean, so a lambda can implement it.
 */
package host

fun interface HostHandler {
    fun handle(value: Boolean)
}
