/*
 * Describes the key_value table and converts between its rows and KeyValueEntry.
 */
package table

import android.content.ContentValues
import android.database.Cursor
import entity.KeyValueEntry

/**
 * The key-value table: the key in column "id", its text value in "value".
 */
class KeyValueTable {
    @JvmField
    val name = "key_value"

    @JvmField
    val createSql = "CREATE TABLE IF NOT EXISTS key_value (id TEXT PRIMARY KEY, value TEXT)"

    fun toContentValues(entry: KeyValueEntry): ContentValues {
        val values = ContentValues()
        values.put("id", entry.key)
        values.put("value", entry.value)
        return values
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
     * cursor. DataSource queries every column for that reason.
     */
    fun fromCursor(cursor: Cursor): KeyValueEntry =
        KeyValueEntry(cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("value")))
}
