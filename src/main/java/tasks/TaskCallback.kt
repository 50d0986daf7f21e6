/*
 * Owns a TaskImpl and completes it exactly once, either with a result or with an exception.
 */
package tasks

/** Completes [task] once, with a result or an exception. */
class TaskCallback {

    val task = TaskImpl()

    /**
     * A second call to either setter throws IllegalStateException from complete.
     */
    fun setResult(result: Any?) = task.complete(result, null)

    fun setException(exception: Exception) = task.complete(null, exception)
}
