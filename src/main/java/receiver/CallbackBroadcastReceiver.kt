/*
 * Routes a broadcast to its owner according to kind.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.location.NetworkTrigger

/**
 * A receiver that hands its broadcasts to [owner] (R8-merged; kind 2: connectivity broadcasts to a
 * network trigger).
 */
class CallbackBroadcastReceiver(private val owner: Any, private val kind: Int) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only kind 2 acts. Its owner must be a NetworkTrigger, or the cast throws
        // ClassCastException. Every other kind ignores the broadcast.
        if (kind == 2) {
            (owner as NetworkTrigger).onNetworkChanged()
        }
    }
}
