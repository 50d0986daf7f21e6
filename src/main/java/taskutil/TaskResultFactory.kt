/*
 * A static factory for tasks that are already complete.
 */
package taskutil

import tasks.CompletedTask

object TaskResultFactory {

    @JvmStatic
    fun forResult(value: Any?): CompletedTask = CompletedTask(value)
}
