/*
 * Called by a trigger when it fires.
 */
package task

import trigger.TaskTrigger

/**
 * What a trigger fires.
 */
interface TriggerListener {
    fun onTriggered(trigger: TaskTrigger)
}
