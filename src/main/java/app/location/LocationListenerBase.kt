/*
 * Gives location triggers a shared repository reference and an abstract per-task firing check.
 */
package app.location

import task.Task
import trigger.TaskTrigger

abstract class LocationListenerBase internal constructor(
    protected val locationRepository: LocationRepository
) : TaskTrigger() {
    abstract fun isTriggered(task: Task): Boolean
}
