/*
 * Logs each work item's class name, then queues it on one shared thread, so items run in the order
 * they were submitted.
 */
package work

import android.util.Log

import java.util.concurrent.Executors

/**
 * Runs background work off the main thread, one item after another.
 */
class WorkScheduler {

    private val executor = Executors.newSingleThreadExecutor()

    fun schedule(work: Runnable) {
        Log.i("WorkScheduler", "Scheduled " + work.javaClass.simpleName)
        executor.execute(work)
    }
}
