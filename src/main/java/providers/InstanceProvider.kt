/*
 * Supplies an instance on demand, which may be null.
 */
package providers

/** Hands out an instance. */
fun interface InstanceProvider {
    fun get(): Any?
}
