/*
 * Opens tasks.db at version 1 and creates the table from TaskResultTable's SQL when the file is
 * first made.
 */
package database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import entities.TaskResultEntity
import tables.TaskResultTable

/**
 * The app's task database. Callers hold this object's lock around each read or write.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "tasks.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(TaskResultTable().createSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** The rows where any column equals its paired value. */
    fun query(table: TaskResultTable, columns: List<String>, values: List<String>): ArrayList<TaskResultEntity> {
        val rows = ArrayList<TaskResultEntity>()
        // Without this return, the selection would be empty and SQLite would return every row.
        if (columns.isEmpty()) return rows
        // Columns ["a", "b"] give "a = ? OR b = ?"; the values bind to the marks in order, so
        // there must be one value per column.
        val selection = columns.joinToString(" OR ") { "$it = ?" }
        // Rows come sorted by id, and use closes the cursor even when reading a row throws.
        readableDatabase.query(table.name, null, selection, values.toTypedArray(), null, null, "id").use { cursor ->
            while (cursor.moveToNext()) rows.add(table.fromCursor(cursor))
        }
        return rows
    }

    /**
     * SQLite returns the new row id, or -1 when the insert fails.
     */
    fun insert(table: TaskResultTable, values: ContentValues): Long =
        writableDatabase.insert(table.name, null, values)
}
