/*
 * Runs the main-process startup work: it logs the package and wires tasks to triggers. It gets
 * everything from Injection. It attaches a task to each trigger first, and only then starts the
 * sources whose events fire those triggers: location settings, screen broadcasts and location
 * updates. Because of this order, no trigger can be checked while it has no task yet.
 */
package startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import app.location.LocationExpiredTrigger
import app.location.LocationImprovedTrigger
import app.location.LocationRepository
import app.location.LocationSettingsTrigger
import app.location.NetworkTrigger
import app.location.ScreenStateTrigger

import injection.Injection

import settings.LocationSettingsRepository

import task.Task

import trigger.TaskTrigger

/**
 * Initialization that runs in the app's main process only.
 */
object AppInitializer {

    fun init(context: Context) {
        // Logs under tag "AppInitializer" at info level.
        Log.i("AppInitializer", "Main-process initialization: " + context.packageName)
        startTasks(context)
    }

    /**
     * Gives each trigger its task, then starts what their events come from: the location
     * settings, the screen broadcasts and the location updates.
     */
    private fun startTasks(context: Context) {
        // Gets the single repository by class, with no qualifier or parameters. The same
        // repository is shared by every task.
        val locationRepository = Injection.get(LocationRepository::class.java, null, null) as LocationRepository
        val triggerTypes = listOf(
            LocationImprovedTrigger::class.java, LocationExpiredTrigger::class.java, LocationSettingsTrigger::class.java,
            ScreenStateTrigger::class.java, NetworkTrigger::class.java
        )
        for (type in triggerTypes) {
            // Each type must resolve to a TaskTrigger, or the cast throws.
            val trigger = Injection.get(type, null, null) as TaskTrigger
            // Each task is named after its trigger's trigger name.
            trigger.currentTask = Task(trigger.trigger.name, locationRepository)
        }
        (Injection.get(LocationSettingsRepository::class.java, null, null) as LocationSettingsRepository).start()
        val screenStateTrigger = Injection.get(ScreenStateTrigger::class.java, null, null) as ScreenStateTrigger
        val screenFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF)
        // Screen on and off broadcasts reach only receivers registered at runtime, so the receiver
        // is registered here in code.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                screenStateTrigger.checkTrigger()
            }
        }, screenFilter)
        // Location updates start last, after everything else is wired.
        locationRepository.start()
    }
}
