/*
 * Fires a task once the device has moved far enough from the location saved with that task and the
 * new fix is valid. While a task is set, this object sits in the repository's location-listener
 * list, and every location update re-runs checkTrigger. Unlike the expiry trigger, registration
 * holds no repository-wide lock, so the contains check and the add are two separately locked
 * steps.
 */
package app.location

import android.location.Location
import data.DeviceLocation
import listener.LocationUpdateListener
import model.TriggerEvent
import model.TriggerType
import okhttp3.q_2
import task.Task
import task.TriggerListener

/**
 * Task Listener to trigger a task when the cached location has improved.
 *
 * Improvement is defined by minimum distance between the task's last location and the
 * current device location, which must also be valid.
 */
class LocationImprovedTrigger internal constructor(
    locationRepository: LocationRepository,
    private val locationValidator: q_2
) : LocationListenerBase(locationRepository), LocationUpdateListener {
    override val triggers = listOf(TriggerEvent.LOCATION_HAS_IMPROVED)
    override val trigger = TriggerType.LOCATION_HAS_IMPROVED_TRIGGER
    override var currentTask: TriggerListener? = null
        set(task) {
            field = task
            when (task) {
                null -> {
                    val contains = synchronized(locationRepository.locationListeners) {
                        locationRepository.locationListeners.contains(this)
                    }
                    if (contains) {
                        // Removal goes through the repository's method, not straight to the list
                        // as adding does.
                        locationRepository.removeLocationListener(this)
                    }
                }
                else -> {
                    val contains = synchronized(locationRepository.locationListeners) {
                        locationRepository.locationListeners.contains(this)
                    }
                    if (!contains) {
                        synchronized(locationRepository.locationListeners) {
                            locationRepository.locationListeners.add(this)
                        }
                    }
                }
            }
        }

    override fun isTriggered(task: Task): Boolean {
        val deviceLocation = locationRepository.deviceLocation
        val lastLocation = task.deviceLocation
        val results = FloatArray(1)
        // distanceBetween writes the distance in metres into results[0]. With minDistance set to
        // 100, points 150 m apart pass the distance test, while points 80 m apart return false
        // whatever the validity.
        Location.distanceBetween(
            lastLocation.latitude,
            lastLocation.longitude,
            deviceLocation.latitude,
            deviceLocation.longitude,
            results
        )
        val distanceSinceLastLocationMetres = results[0]
        val config = locationValidator.configRepository!!
        val minimumDistanceMetres = config.remoteConfig.dataConfig.locationConfig.minDistance
        // The distance test runs first, so isValid is evaluated only for moves of at least
        // minDistance; a distance exactly equal to it counts.
        return (
            distanceSinceLastLocationMetres >= minimumDistanceMetres &&
                deviceLocation.isValid(
                    locationValidator.dateTimeRepository!!,
                    config.remoteConfig.dataConfig.locationConfig
                )
            )
    }

    override fun onLocationChanged(deviceLocation: DeviceLocation) {
        checkTrigger()
    }
}
