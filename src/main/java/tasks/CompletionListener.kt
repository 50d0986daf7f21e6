/*
 * Notified with a task once it completes.
 */
package tasks

interface CompletionListener {
    fun onComplete(task: Task)
}
