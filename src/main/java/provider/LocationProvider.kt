/*
 * Registers one listener with every enabled provider except the passive one, then later removes
 * it. Set listener before calling requestLocationUpdates, and leave it unchanged until
 * removeLocationUpdates, because both calls use whichever listener is current.
 */
package provider

import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Location updates from Android's LocationManager, from each enabled provider but the passive one,
 * handed to [listener] on the main thread.
 */
class LocationProvider(private val locationManager: LocationManager) {

    /**
     * With no listener, neither request nor remove does anything.
     */
    var listener: LocationListener? = null

    fun requestLocationUpdates() {
        val listener = listener ?: return
        // getProviders(true) returns only enabled providers, so a provider enabled later gets no
        // registration until this runs again.
        for (provider in locationManager.getProviders(true)) {
            if (provider != LocationManager.PASSIVE_PROVIDER) {
                // A minimum time of 0 and a distance of 0 ask for every update. The main looper
                // delivers the callbacks on the main thread. Without a location permission, the
                // platform throws SecurityException here.
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            }
        }
    }

    fun removeLocationUpdates() {
        // A single removeUpdates call drops the listener from every provider it was registered
        // with.
        listener?.let { locationManager.removeUpdates(it) }
    }
}
