/*
 * Both listener lists use their own monitors and are copied before calls. All timer and deferred
 * work runs on one main-looper handler, and updates stop only when onListenersChanged finds both
 * lists empty.
 */
package app.location

import android.location.Location
import android.location.LocationListener
import android.os.Handler
import android.os.Looper
import android.util.Log
import data.DeviceLocation
import listener.LocationExpiredListener
import listener.LocationUpdateListener
import okhttp3.q_2
import permissions.PermissionChecker
import provider.LocationProvider
import settings.LocationSettingsRepository
import trigger.TaskTrigger

/**
 * The device location from the location provider's updates. Each update goes to the
 * [locationListeners]; when it outlives the config's maximum age, the [expiredListeners] check
 * their tasks and a new location is requested.
 */
class LocationRepository(
    val permissionChecker: PermissionChecker,
    val locationSettings: LocationSettingsRepository,
    val locationProvider: LocationProvider,
    private val locationValidator: q_2
) : LocationListener {

    /**
     * Guarded by synchronizing on this list; every entry must also be a TaskTrigger, as
     * onLocationExpired casts it.
     */
    val expiredListeners = ArrayList<LocationExpiredListener>()

    val locationListeners = ArrayList<LocationUpdateListener>()

    /**
     * Volatile so any thread reads the latest update; only onLocationChanged replaces it.
     */
    @Volatile
    var deviceLocation = DeviceLocation()
        private set

    private val handler = Handler(Looper.getMainLooper())

    /**
     * One instance, so removeCallbacks can find and cancel the pending expiry.
     */
    private val expiry = Runnable { onLocationExpired() }

    init {
        locationProvider.listener = this
        // Providers switched on later are asked through a new location request.
        locationSettings.onLocationEnabled = Runnable { handler.post(DeferredTask(this, 1)) }
    }

    /**
     * Starts the location updates on the main thread, if location may be requested.
     */
    fun start() {
        handler.post(DeferredTask(this, 0))
    }

    fun startLocationUpdates() {
        locationProvider.requestLocationUpdates()
    }

    fun removeLocationListener(listener: LocationUpdateListener) {
        synchronized(locationListeners) {
            locationListeners.remove(listener)
        }
        onListenersChanged()
    }

    /**
     * Stops the updates once no trigger listens.
     */
    fun onListenersChanged() {
        // Each list is read under its own lock; expiredListeners is read only when
        // locationListeners is empty.
        val listening = synchronized(locationListeners) { locationListeners.isNotEmpty() } ||
            synchronized(expiredListeners) { expiredListeners.isNotEmpty() }
        if (!listening) {
            handler.removeCallbacks(expiry)
            locationProvider.removeLocationUpdates()
        }
    }

    fun reportError(message: String) {
        Log.e("LocationRepository", message)
    }

    override fun onLocationChanged(location: Location) {
        val update = DeviceLocation(location.latitude, location.longitude, location.time)
        deviceLocation = update
        // Needs the validator's config repository set, or !! throws NullPointerException; read per
        // update, so new values apply to the next timer.
        val maxAgeMs = locationValidator.configRepository!!.remoteConfig.dataConfig.locationConfig.maxAgeMs
        // Restarts the timer: with maxAgeMs 60000, expiry runs 60 s after the latest update unless
        // a newer one comes first.
        handler.removeCallbacks(expiry)
        handler.postDelayed(expiry, maxAgeMs)
        // Calls a copy made under the lock, so listeners may remove themselves meanwhile.
        for (listener in synchronized(locationListeners) { ArrayList(locationListeners) }) {
            listener.onLocationChanged(update)
        }
    }

    private fun onLocationExpired() {
        for (listener in synchronized(expiredListeners) { ArrayList(expiredListeners) }) {
            (listener as TaskTrigger).checkTrigger()
        }
        // Posts DeferredTask kind 1, the same task the location-enabled callback posts.
        handler.post(DeferredTask(this, 1))
    }
}
