/*
 * Keeps itself in the location settings repository's listener list while a task is set, covering
 * enabled and disabled events for both mandatory and optional location.
 */
package app.location

import model.TriggerEvent
import model.TriggerType
import settings.LocationSettingsRepository
import task.TriggerListener
import trigger.TaskTrigger
import java.util.ArrayList

/**
 * Trigger tasks when the Location Settings have been modified.
 */
class LocationSettingsTrigger(
    private val locationSettingsRepository: LocationSettingsRepository
) : TaskTrigger() {

    override var currentTask: TriggerListener? = null
        set(task) {
            field = task
            @Suppress("UNCHECKED_CAST")
            val listeners = locationSettingsRepository.listeners as ArrayList<Any?>
            when (task) {
                null -> synchronized(listeners) {
                    listeners.remove(this)
                }
                else -> synchronized(listeners) {
                    // The contains check keeps at most one entry per trigger, and removing an
                    // absent entry does nothing.
                    if (!listeners.contains(this)) {
                        listeners.add(this)
                    }
                }
            }
        }

    override val triggers = listOf(
        TriggerEvent.LOCATION_ENABLED_MANDATORY,
        TriggerEvent.LOCATION_DISABLED_MANDATORY,
        TriggerEvent.LOCATION_ENABLED_OPTIONAL,
        TriggerEvent.LOCATION_DISABLED_OPTIONAL
    )

    override val trigger = TriggerType.LOCATION_SETTINGS_UPDATED_TRIGGER
}
