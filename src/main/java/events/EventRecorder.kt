/*
 * Adds under the lock on events, so readers of the list should lock it as well; logging runs
 * afterwards, outside the lock.
 */
package events

import analytics.AnalyticsEvent
import android.util.Log

/**
 * Keeps the recorded analytics events in order and logs each one.
 */
class EventRecorder {
    @JvmField
    val events = ArrayList<AnalyticsEvent>()

    fun record(event: AnalyticsEvent) {
        synchronized(events) { events.add(event) }
        Log.i("EventRecorder", event.name + " " + event.tags.joinToString { it.key + "=" + it.value } + " at " + event.timestamp)
    }
}
