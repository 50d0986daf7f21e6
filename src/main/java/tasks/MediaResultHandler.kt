/*
 * Turns a completed task into a follow-up value.
 */
package tasks

/** Continuation that runs when a task completes. */
interface MediaResultHandler {
    fun handleResult(result: TaskResult): Any?
}
