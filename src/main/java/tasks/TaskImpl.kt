/*
 * Adds a canceled flag to TaskResult.
 */
package tasks

/**
 * A task that may also end cancelled.
 */
open class TaskImpl : TaskResult() {
    @JvmField
    var canceled = false
}
