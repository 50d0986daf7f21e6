/*
 * Listens for legacy connectivity-change broadcasts while a task is attached and passes them to
 * the shared network trigger base. The receiver is registered and unregistered only through
 * assignments to currentTask.
 */
package app.location

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import network.NetworkEventStabiliser
import receiver.CallbackBroadcastReceiver
import task.TriggerListener

@Suppress("DEPRECATION")
internal class ConnectivityReceiverTrigger(
    networkStateRepository: NetworkStateRepository,
    private val networkEventStabiliser: NetworkEventStabiliser,
    private val context: Context
) : NetworkTrigger(
    networkStateRepository,
    networkEventStabiliser
) {
    private val connectivityFilter =
        IntentFilter()

    init {
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    /**
     * Each assignment takes effect at once: a non-null task registers the receiver for
     * CONNECTIVITY_ACTION, and null unregisters it. Context throws if it is asked to unregister a
     * receiver that is not registered.
     */
    override var currentTask: TriggerListener? = null
        set(task) {
            field = task
            when (task) {
                null -> context.unregisterReceiver(networkChangeReceiver)
                else -> context.registerReceiver(networkChangeReceiver, connectivityFilter)
            }
        }

    private val networkChangeReceiver = CallbackBroadcastReceiver(this, 2)
}
