/*
 * Opens the key-value database and offers equality queries, replacing inserts and deletes against
 * a table description. Version 1 only runs the table's create statement, and an upgrade does
 * nothing.
 */
package storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import entity.KeyValueEntry
import table.KeyValueTable

/**
 * The app's database. Writing a row with an existing key replaces it.
 */
class DataSource(context: Context, private val table: KeyValueTable) : SQLiteOpenHelper(context, "app_data.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // The statement uses IF NOT EXISTS, so running it again does not fail.
        db.execSQL(table.createSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    // Rows whose columns all equal the given values.
    fun query(table: KeyValueTable?, columns: ArrayList<String>, values: ArrayList<String?>): List<KeyValueEntry> {
        // Columns and values are matched by position, so both lists must have the same length and
        // order.
        val rows = ArrayList<KeyValueEntry>()
        // For example, ["id","value"] gives "id = ? AND value = ?". A null value never matches,
        // because SQL NULL equals nothing.
        val selection = columns.joinToString(" AND ") { "$it = ?" }
        // The table argument shadows the field; a null one throws NullPointerException. A null
        // projection returns every column, which fromCursor needs. use closes the cursor even when
        // reading fails.
        readableDatabase.query(table!!.name, null, selection, values.toTypedArray(), null, null, null).use { cursor ->
            while (cursor.moveToNext()) rows.add(table.fromCursor(cursor))
        }
        return rows
    }

    fun insert(table: KeyValueTable, values: android.content.ContentValues) {
        // On a primary key conflict the old row is deleted and this one is inserted, which
        // replaces the value for that key.
        writableDatabase.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(table: KeyValueTable?, column: String, values: List<String>) {
        // Adds one placeholder per value; for example, three values give "?,?,?".
        val placeholders = values.joinToString(",") { "?" }
        writableDatabase.delete(table!!.name, "$column IN ($placeholders)", values.toTypedArray())
    }
}
