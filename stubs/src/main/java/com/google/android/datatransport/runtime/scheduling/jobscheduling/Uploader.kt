// Stand-in for datatransport's uploader (transport-runtime): [c] is the event store and [i] the store
// that counts dropped events (the same store here).
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import app.telemetry.tasks.SwitchedTask
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore

class Uploader(@JvmField val c: SQLiteEventStore) {

    @JvmField
    val i: SQLiteEventStore = c

    /** Deletes the events that were sent. */
    @Synchronized
    fun recordSuccess(events: Iterable<PersistedEvent>) {
        SwitchedTask(2, this, events).d()
    }

    /** Counts the events that the backend refused, per log source. */
    @Synchronized
    fun recordDropped(countsBySource: HashMap<String, Int>) {
        SwitchedTask(6, this, countsBySource).d()
    }
}
