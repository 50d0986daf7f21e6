/*
 * stabilise drops any pending run of the same Runnable instance and posts it again: with delayMs
 * 1000, calls at 0 and 600 ms give one run at about 1600 ms.
 */
package network

import android.os.Handler
import android.os.Looper

/**
 * Debounces network events: an action runs on the main thread once its events have been quiet for
 * [delayMs].
 */
class NetworkEventStabiliser(private val delayMs: Long) {

    private val handler = Handler(Looper.getMainLooper())

    fun stabilise(action: Runnable) {
        handler.removeCallbacks(action)
        handler.postDelayed(action, delayMs)
    }
}
