/*
 * Tracks whether location is on, updating the value from provider-change broadcasts or from direct
 * refresh calls. Each real change reaches every registered trigger, and only off-to-on also runs
 * onLocationEnabled. Call start to begin receiving broadcasts.
 */
package settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import trigger.TaskTrigger

/**
 * Whether location is switched on. When that changes, each trigger in [listeners] checks its task;
 * when it comes on, [onLocationEnabled] runs too.
 */
class LocationSettingsRepository(
    private val context: Context,
    private val locationManager: LocationManager
) : BroadcastReceiver() {

    /**
     * Every element must be a TaskTrigger, or refresh throws ClassCastException. Add to it while
     * synchronized on it, so refresh's copy stays consistent.
     */
    val listeners = ArrayList<Any?>()

    var onLocationEnabled: Runnable? = null

    @Volatile
    var isLocationEnabled = LocationManagerCompat.isLocationEnabled(locationManager)
        private set

    /**
     * Follows the location providers' broadcasts from now on.
     */
    fun start() {
        // Broadcasts arrive on the main thread.
        context.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        refresh()
    }

    fun refresh() {
        val enabled = LocationManagerCompat.isLocationEnabled(locationManager)
        // A broadcast that leaves the state unchanged does nothing, so triggers see only real
        // switches.
        if (enabled == isLocationEnabled) {
            return
        }
        isLocationEnabled = enabled
        // The loop works on a copy made under the lock, so triggers run without holding it and can
        // change listeners while they run.
        for (listener in synchronized(listeners) { ArrayList(listeners) }) {
            (listener as TaskTrigger).checkTrigger()
        }
        // For example, off to on runs the triggers and then the runnable, while on to off runs
        // only the triggers.
        if (enabled) {
            onLocationEnabled?.run()
        }
    }
}
