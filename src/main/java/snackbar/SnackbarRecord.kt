/*
 * One bar's entry in the snackbar queue, with its duration and pause state.
 */
package snackbar

import java.lang.ref.WeakReference

/**
 * A bar waiting for or holding the screen: its callback, weakly held, and its duration (-2
 * indefinite, -1 short, 0 long, or milliseconds).
 */
class SnackbarRecord(@JvmField var duration: Int, callback: SnackbarCallback) {
    /**
     * Once the callback is collected, get() returns null, so readers must check it.
     */
    @JvmField val callbackRef = WeakReference(callback)
    /**
     * Starts false.
     */
    @JvmField var paused = false
}
