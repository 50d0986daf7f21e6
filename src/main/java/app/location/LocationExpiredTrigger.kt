/*
 * Fires a task when the device location saved with that task stops being valid under the current
 * location config and clock. Assigning currentTask adds this object to, or removes it from, the
 * repository's expired-listener list, and only removal notifies the repository through
 * onListenersChanged.
 */
package app.location

import listener.LocationExpiredListener
import model.TriggerEvent
import model.TriggerType
import okhttp3.q_2
import task.Task
import task.TriggerListener

/**
 * Task Listener to trigger a task when the cached location expires.
 */
class LocationExpiredTrigger internal constructor(
    locationRepository: LocationRepository,
    private val locationValidator: q_2
) : LocationListenerBase(locationRepository), LocationExpiredListener {
    override val triggers = listOf(TriggerEvent.LOCATION_EXPIRED)
    override val trigger = TriggerType.LOCATION_EXPIRED_TRIGGER
    override var currentTask: TriggerListener? = null
        set(task) {
            field = task
            when (task) {
                // The outer lock on the repository makes the contains check and the add or remove
                // that follows one step, so two concurrent assignments cannot both add this
                // listener.
                null ->
                    synchronized(locationRepository) {
                        val contains = synchronized(locationRepository.expiredListeners) {
                            locationRepository.expiredListeners.contains(this)
                        }
                        if (contains) {
                            synchronized(locationRepository.expiredListeners) {
                                locationRepository.expiredListeners.remove(this)
                            }
                            locationRepository.onListenersChanged()
                        }
                    }
                else ->
                    synchronized(locationRepository) {
                        val contains = synchronized(locationRepository.expiredListeners) {
                            locationRepository.expiredListeners.contains(this)
                        }
                        if (!contains) {
                            synchronized(locationRepository.expiredListeners) {
                                locationRepository.expiredListeners.add(this)
                            }
                        }
                    }
            }
        }

    /**
     * Reads both dependencies from locationValidator with !!, so a null config or date-time
     * repository throws NullPointerException instead of returning false. A location that is still
     * valid means no trigger.
     */
    override fun isTriggered(task: Task): Boolean {
        val deviceLocation = task.deviceLocation
        val locationConfig =
            locationValidator.configRepository!!.remoteConfig.dataConfig.locationConfig
        return !deviceLocation.isValid(
            locationValidator.dateTimeRepository!!,
            locationConfig
        )
    }
}
