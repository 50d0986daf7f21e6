package results

/**
 * The outcome of one run of an SDK task: its id, when it finished and the result data.
 */
data class TaskResult(val taskId: Long, val timestamp: Long, val data: String)
