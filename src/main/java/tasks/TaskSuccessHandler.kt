/*
 * Maps a result to an already completed follow-up task.
 */
package tasks

/** Continuation that runs on a task's result and gives the next task. */
interface TaskSuccessHandler {
    fun confirm(input: Any?): CompletedTask
}
