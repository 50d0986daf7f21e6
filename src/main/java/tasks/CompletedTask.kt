/*
 * A task that already holds a result from the moment it is constructed.
 */
package tasks

/** A task that is already complete with [value]. */
class CompletedTask(value: Any?) : TaskResult() {
    init {
        // Completing in init means isComplete is never false for this class.
        complete(value, null)
    }
}
