/*
 * A single no-argument get that may return any value, including null.
 */
package factories

/** Makes a new instance on each call. */
interface Factory {
    fun get(): Any?
}
