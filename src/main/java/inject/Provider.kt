/*
 * A functional interface whose get may return any value, including null.
 */
package inject

fun interface Provider {
    fun get(): Any?
}
