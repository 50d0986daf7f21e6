package com.raltatia.sdk.framework;

import android.database.Cursor;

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
}
