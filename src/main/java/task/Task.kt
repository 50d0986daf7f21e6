/*
 * Runs a named task when its trigger fires: it records the repository's current device location
 * and logs the run.
 */
package task

import android.util.Log
import app.location.LocationRepository
import data.DeviceLocation
import trigger.TaskTrigger

/**
 * A task that its trigger fires: each run is logged and keeps the device location it ran at.
 */
class Task(val name: String, private val locationRepository: LocationRepository) : TriggerListener {

    /**
     * Volatile, so a reader on another thread sees the latest location. Until the first run it
     * holds a fresh DeviceLocation.
     */
    @Volatile
    var deviceLocation = DeviceLocation()
        private set

    override fun onTriggered(trigger: TaskTrigger) {
        // Copies whatever location the repository holds at the time the trigger fires.
        deviceLocation = locationRepository.deviceLocation
        Log.i("Task", "$name ran on ${trigger.trigger}")
    }
}
