/*
 * Stamps the Device table's highest-_id row with an upload time, using the database from
 * TNAT_INTERNAL_Globals; any failure, an unset database included, is logged and reported as false.
 */
package com.raltatia.sdk.framework;

import android.content.ContentValues;

/**
 * Updates the newest row of the Device table.
 */
final class TNAT_DBTABLE_Device {
    private static final String TAG = "TNAT_DBTABLE_Device";

    private TNAT_DBTABLE_Device() {
    }

    /** Sets the upload time (TD52) of the newest device row; true when a row changed. */
    static boolean updateULTS(long timeStamp) {
        try {
            ContentValues values = new ContentValues();
            values.put("TD52", timeStamp);
            // No row changed, as on an empty table, also gives false.
            return TNAT_INTERNAL_Globals.getDbInstance().update(TNAT_DB_Tables.DATABASE_TABLE_DEVICE, values,
                    "_id = (SELECT MAX(_id) FROM " + TNAT_DB_Tables.DATABASE_TABLE_DEVICE + ")", null) > 0;
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error updating the device upload time", e);
            return false;
        }
    }
}
