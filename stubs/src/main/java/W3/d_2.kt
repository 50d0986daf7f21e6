// Stand-in for Remote Config's cache client (renamed d_2): [c] is the in-memory task of the
// cached container.
package W3

import app.telemetry.tasks.SwitchedTask
import v2.i_2

class d_2 {

    @JvmField
    var c: i_2? = null

    /** Keeps [container] in memory and gives it as a completed task. */
    fun e(container: f): i_2 = SwitchedTask(22, this, container).o(null)
}
