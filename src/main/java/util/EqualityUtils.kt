/*
 * Null-aware equality for Java callers: two nulls count as equal.
 */
package util

object EqualityUtils {
    @JvmStatic fun areEqual(first: Any?, second: Any?): Boolean = first == second
}
