/*
 * Shows and hides a bar's view and remembers why it was last hidden. All changes go through the
 * shared main-thread handler.
 */
package snackbar

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * A bar shown over [view] for a while. Its shared handler shows a bar (message 0) or dismisses it
 * with the event in arg1 (message 1).
 */
class TransientBar(val view: View) {
    /** The dismiss event of the last dismissal, or -1 while not dismissed. */
    var dismissEvent = -1

    /**
     * Showing again resets dismissEvent to -1.
     */
    fun show() {
        view.visibility = View.VISIBLE
        dismissEvent = -1
    }

    /**
     * For example, dismiss(2) hides the view and leaves dismissEvent at 2.
     */
    fun dismiss(event: Int) {
        view.visibility = View.GONE
        dismissEvent = event
    }

    companion object {
        @JvmField
        val HANDLER = Handler(Looper.getMainLooper()) { message ->
            when (message.what) {
                0 -> (message.obj as TransientBar).show()
                1 -> (message.obj as TransientBar).dismiss(message.arg1)
                else -> return@Handler false
            }
            true
        }
    }
}
