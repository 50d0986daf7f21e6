/*
 * Registers itself with ConnectivityManager only while at least one trigger listens: the first add
 * registers and the last removal unregisters. Both availability and loss of the default network
 * call every trigger's onNetworkChanged.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import app.location.NetworkTrigger

/**
 * One default-network callback, registered while a trigger listens, that hands every change of
 * the default network to the listening triggers.
 */
class NetworkCallbackMonitor(private val connectivityManager: ConnectivityManager) : ConnectivityManager.NetworkCallback() {

    private val listeners = ArrayList<NetworkTrigger>()

    fun addListener(listener: NetworkTrigger) {
        synchronized(listeners) {
            // Duplicates are ignored, so adds and removes stay balanced and the callback is never
            // registered twice.
            if (listeners.contains(listener)) {
                return
            }
            listeners.add(listener)
            if (listeners.size == 1) {
                connectivityManager.registerDefaultNetworkCallback(this)
            }
        }
    }

    fun removeListener(listener: NetworkTrigger) {
        synchronized(listeners) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                connectivityManager.unregisterNetworkCallback(this)
            }
        }
    }

    override fun onAvailable(network: Network) {
        notifyListeners()
    }

    override fun onLost(network: Network) {
        notifyListeners()
    }

    private fun notifyListeners() {
        // Iterates over a copy taken under the lock, so a trigger can add or remove listeners
        // while it is being called, and no lock is held during the callbacks.
        for (listener in synchronized(listeners) { ArrayList(listeners) }) {
            listener.onNetworkChanged()
        }
    }
}
