package app.location

/**
 * A stored task's id, name and insertion time.
 */
data class TaskData(
    val id: Long,
    val name: String,
    val insertedAt: Long
)
