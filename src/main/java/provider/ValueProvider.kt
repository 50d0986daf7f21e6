/*
 * Supplies a value on demand, which may be null.
 */
package provider

fun interface ValueProvider {
    fun get(): Any?
}
