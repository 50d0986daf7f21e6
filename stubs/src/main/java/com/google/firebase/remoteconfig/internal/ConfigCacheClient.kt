// Stand-in for Remote Config's cache client: [c] is the in-memory task of the
// cached container.
package com.google.firebase.remoteconfig.internal

import app.telemetry.tasks.SwitchedTask
import com.google.android.gms.tasks.Task

class ConfigCacheClient {

    @JvmField
    var c: Task? = null

    /** Keeps [container] in memory and gives it as a completed task. */
    fun e(container: ConfigContainer): Task = SwitchedTask(22, this, container).o(null)
}
