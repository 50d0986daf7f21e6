/*
 * Logs a warning with the exception when the hand-off failed; success stays silent.
 */
package callbacks

import android.util.Log

/**
 * Told when a scheduled event was handed to its transport; [kind] names the sender.
 */
class IndexedCallback(private val kind: Int) {
    fun onSchedule(error: Exception?) {
        if (error != null) Log.w("IndexedCallback", "Event could not be sent", error)
    }
}
