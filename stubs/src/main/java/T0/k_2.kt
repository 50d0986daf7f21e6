// Stand-in for datatransport's uploader (renamed k_2): [c] is the event store and [i] the store
// that counts dropped events (the same store here).
package T0

import app.telemetry.tasks.SwitchedTask

class k_2(@JvmField val c: U0.i_2) {

    @JvmField
    val i: U0.i_2 = c

    /** Deletes the events that were sent. */
    @Synchronized
    fun recordSuccess(events: Iterable<U0.b_2>) {
        SwitchedTask(2, this, events).d()
    }

    /** Counts the events that the backend refused, per log source. */
    @Synchronized
    fun recordDropped(countsBySource: HashMap<String, Int>) {
        SwitchedTask(6, this, countsBySource).d()
    }
}
