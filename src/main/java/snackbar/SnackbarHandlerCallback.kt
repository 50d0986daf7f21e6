/*
 * Handles the snackbar manager's message 0 by dismissing a timed-out record, as long as it is
 * still current or next.
 */
package snackbar

import android.os.Handler
import android.os.Message
import network.state.NetworkStateMonitor

/**
 * Handles the manager's timeout message: a record that is still current or next is cancelled with
 * dismiss event 2 (timeout).
 */
class SnackbarHandlerCallback(private val manager: NetworkStateMonitor) : Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        // Returning false lets the handler deal with other message types itself.
        if (message.what != 0) return false
        val record = message.obj as SnackbarRecord
        // Locks on the manager's contextOrSource, which must be non-null or this throws
        // NullPointerException.
        synchronized(manager.contextOrSource!!) {
            // The identity check drops a timeout for a record that was replaced since the message
            // was posted.
            if (manager.listener === record || manager.callbacks === record) manager.cancel(record, 2)
        }
        // Message 0 counts as handled even when nothing was cancelled.
        return true
    }
}
