/*
 * Static helpers, never instantiated, that let callers close cursors and count rows without
 * handling each failure themselves.
 */
package com.raltatia.sdk.framework;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Database helpers the SDK's classes share.
 */
final class TUDBUtilityFunctions {
    private TUDBUtilityFunctions() {
    }

    /**
     * Closes a cursor that may be null or already closed.
     */
    static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** The number of rows of the table, or -1 when it cannot be counted. */
    static int getTotalCount(SQLiteDatabase db, String table) {
        try {
            // queryNumEntries returns a long, and the int cast truncates counts above
            // Integer.MAX_VALUE.
            return (int) DatabaseUtils.queryNumEntries(db, table);
        } catch (Exception e) {
            // Any failure, such as a missing table, yields -1, so callers must check for a
            // negative count before using it.
            return -1;
        }
    }
}
