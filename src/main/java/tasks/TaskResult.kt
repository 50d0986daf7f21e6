/*
 * Holds a one-time outcome: a result or a failure, written once by complete. Readers check
 * isComplete before trusting the result or the failure.
 */
package tasks

/** A task's outcome once complete: its result, or the exception it failed with. */
open class TaskResult {

    var isComplete = false
        private set
    var result: Any? = null
        private set
    private var failure: Throwable? = null

    /**
     * A completion with no error counts as success, even when the result is null.
     */
    fun isSuccessful(): Boolean = isComplete && failure == null

    fun exception(): Throwable? = failure

    /**
     * A failure that is an Error shows here as null, but exception() still returns it.
     */
    val exception: Exception?
        get() = failure as? Exception

    internal fun complete(value: Any?, error: Throwable?) {
        // Completing a task twice throws IllegalStateException, so the first outcome is final.
        check(!isComplete) { "Task is already complete" }
        result = value
        failure = error
        isComplete = true
    }
}
