/*
 * Static helpers over the Connection table that always target the row with the highest _id,
 * through the LAST_ROW clause and the database from TNAT_INTERNAL_Globals.getDbInstance(), which
 * must be set first. The read returns a Bundle whose status flag tells whether it succeeded, and
 * the update returns a row count. Errors are logged, not thrown.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

/**
 * Reads and updates the newest row of the Connection table.
 */
final class TNAT_DBTABLE_Connection {
    private static final String TAG = "TNAT_DBTABLE_Connection";
    /**
     * The subquery picks the row with the largest _id, so an empty table matches no row.
     */
    private static final String LAST_ROW = "_id = (SELECT MAX(_id) FROM " + TNAT_DB_Tables.DATABASE_TABLE_CONNECTION + ")";

    private TNAT_DBTABLE_Connection() {
    }

    /**
     * The connection time (C4) and active flag (C5) of the newest connection, with status true;
     * status false when there is none or it cannot be read.
     */
    static Bundle getLastConnectionTimeInformation() {
        Bundle data = new Bundle();
        // Status starts false, so no row, an unset database or a query error all report failure.
        data.putBoolean(T_StaticDefaultValues.STATUS, false);
        Cursor cursor = null;
        try {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
            cursor = db.query(TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, new String[]{"C4", "C5"}, LAST_ROW, null, null, null, null);
            if (cursor.moveToFirst()) {
                data.putLong("C4", cursor.getLong(0));
                data.putLong("C5", cursor.getLong(1));
                data.putBoolean(T_StaticDefaultValues.STATUS, true);
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error reading the last connection", e);
        } finally {
            // Runs on success and on error alike, so the cursor is closed even after a failed
            // query; the cursor may still be null here.
            TUDBUtilityFunctions.closeCursor(cursor);
        }
        return data;
    }

    /** Sets the ECTS (TC27) of the newest connection; returns the rows changed, -1 on error. */
    static int updateECTS(long timeStamp) {
        try {
            ContentValues values = new ContentValues();
            values.put("TC27", timeStamp);
            // Returns 0, not -1, when the table has no rows.
            return TNAT_INTERNAL_Globals.getDbInstance().update(TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, values, LAST_ROW, null);
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error updating the connection ECTS", e);
            return -1;
        }
    }
}
