/*
 * Supplies a value on demand, which may be null.
 */
package supply

interface ValueSource {
    fun get(): Any?
}
