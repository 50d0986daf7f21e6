/*
 * After releaseIntercepted, emit throws IllegalStateException from check instead of forwarding;
 * release is one-way, and nothing sets the flag back to false.
 */
package flowinternal

import flow.DataCollector
import kotlin.coroutines.CoroutineContext

/**
 * Passes values on to [collector] while the collection runs; after release it refuses them.
 */
class SafeCollector(private val collector: DataCollector, @JvmField val collectContext: CoroutineContext) : DataCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow emission after the collection ended" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
