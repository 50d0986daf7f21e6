/*
 * Callbacks for how one load ended: completed, canceled or failed. Only onLoadError returns
 * something, the LoadErrorAction that decides whether and when the load is retried.
 */
package loader

import java.io.IOException

interface LoadCallback {
    fun onLoadCompleted(loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long)

    fun onLoadCanceled(loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean)

    fun onLoadError(loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long, error: IOException?, errorCount: Int): LoadErrorAction
}
