// Stand-in for Remote Config's cache client (renamed d_2): [c] is the in-memory task of the
// cached container.
package W3

import app.telemetry.tasks.SwitchedTask
import com.google.android.gms.tasks.Task

class d_2 {

    @JvmField
    var c: Task? = null

    /** Keeps [container] in memory and gives it as a completed task. */
    fun e(container: f): Task = SwitchedTask(22, this, container).o(null)
}
