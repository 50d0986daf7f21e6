/*
 * checkArgument throws an IllegalArgumentException without a message when the condition is false.
 */
package media

object Guard {
    @JvmStatic
    fun checkArgument(condition: Boolean) {
        if (!condition) throw IllegalArgumentException()
    }
}
