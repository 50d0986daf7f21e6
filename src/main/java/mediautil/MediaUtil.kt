/*
 * initialized is a plain field, so another thread is sure to see a write only when both threads
 * synchronize on lock.
 */
package mediautil

import android.util.Log

object MediaUtil {
    @JvmField
    val lock = Any()

    // Whether the NTP time has been resolved; written under [lock].
    @JvmField
    var initialized = false

    @JvmStatic
    fun logError(tag: String, message: String, exception: Exception) {
        Log.e(tag, message, exception)
    }
}
