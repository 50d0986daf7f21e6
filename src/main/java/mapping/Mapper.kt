/*
 * Untyped conversions in both directions; each implementation decides which input types it
 * accepts.
 */
package mapping

interface Mapper {
    fun map(input: Any?): Any?

    fun reverseMap(input: Any?): Any?
}
