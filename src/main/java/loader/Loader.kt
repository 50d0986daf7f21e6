/*
 * DONT_RETRY is one shared action with a delay of -1, the negative value meaning no retry.
 */
package loader

object Loader {
    @JvmField
    val DONT_RETRY = LoadErrorAction(-1)
}
