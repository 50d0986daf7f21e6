/*
 * Base of triggers that hold a task listener and fire it: checkTrigger does nothing without a
 * listener, and a location trigger first asks isTriggered, with the listener cast to Task.
 */
package trigger

import app.location.LocationListenerBase
import model.TriggerEvent
import model.TriggerType
import task.Task
import task.TriggerListener

/**
 * Base of the task triggers: the events a trigger reacts to, its type, and the task it fires.
 */
abstract class TaskTrigger {

    abstract val triggers: List<TriggerEvent>

    abstract val trigger: TriggerType

    open var currentTask: TriggerListener? = null

    /**
     * Fires the current task; a location trigger first judges from the task's state whether it may.
     */
    fun checkTrigger() {
        val task = currentTask ?: return
        if (this is LocationListenerBase && !isTriggered(task as Task)) {
            return
        }
        task.onTriggered(this)
    }
}
