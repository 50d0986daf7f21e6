/*
 * Returns a value that is non-null, else throws IllegalArgumentException with the message.
 */
package validation

object Requirements {
    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw IllegalArgumentException(message)
}
