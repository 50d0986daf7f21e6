/*
 * Describes the task_results table and converts between its rows and TaskResultEntity.
 */
package tables

import android.content.ContentValues
import android.database.Cursor
import entities.TaskResultEntity

/**
 * The task_results table: its schema and the mapping between rows and entities.
 */
class TaskResultTable {
    val name = "task_results"

    /**
     * AUTOINCREMENT makes SQLite assign ids that are never reused, not even after a delete.
     */
    val createSql = "CREATE TABLE IF NOT EXISTS task_results (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "task_id INTEGER NOT NULL, timestamp INTEGER NOT NULL, data TEXT NOT NULL)"

    /**
     * id is left out so that SQLite assigns it on insert. A row must have task_id, timestamp and
     * data, because the columns are NOT NULL.
     */
    fun toContentValues(entity: TaskResultEntity): ContentValues {
        val values = ContentValues()
        values.put("task_id", entity.taskId)
        values.put("timestamp", entity.timestamp)
        values.put("data", entity.data)
        return values
    }

    /**
     * The entity's id comes from the database, so only rows that have been read back carry one.
     */
    fun fromCursor(cursor: Cursor): TaskResultEntity = TaskResultEntity(
        cursor.getLong(cursor.getColumnIndexOrThrow("id")),
        cursor.getLong(cursor.getColumnIndexOrThrow("task_id")),
        cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
        cursor.getString(cursor.getColumnIndexOrThrow("data"))
    )
}
