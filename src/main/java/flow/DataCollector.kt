/*
 * Receives flow values one at a time, and emit may suspend.
 */
package flow

fun interface DataCollector {
    suspend fun emit(value: Any?)
}
