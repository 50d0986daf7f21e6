package entities

/**
 * A task_results row; id is 0 until the row is stored.
 */
data class TaskResultEntity(val id: Long, val taskId: Long, val timestamp: Long, val data: String)
