/*
 * Argument checks that throw at once: null raises NullPointerException, while empty strings and
 * false conditions raise IllegalArgumentException. A passing check returns its value typed as
 * non-null.
 */
package checks

object Checks {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")

    @JvmStatic
    fun <T> notNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic
    fun notEmpty(value: String?, message: String): String {
        // Null and the empty string both fail.
        if (value.isNullOrEmpty()) throw IllegalArgumentException(message)
        return value
    }

    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }
}
