/*
 * When run, it only writes one info log line naming its kind.
 */
package callbacks

import android.util.Log

/**
 * Work that the app schedules when its main process starts (kind 20).
 */
class StartupCallback(private val kind: Int) : Runnable {

    override fun run() {
        Log.i("StartupCallback", "Startup work $kind ran")
    }
}
