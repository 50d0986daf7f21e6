package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SdkDatabaseTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // An application started by an earlier test may have set the SDK's context to its own.
        TNAT_INTERNAL_Globals.setContext(context);
    }

    @After
    public void tearDown() {
        stopStartedSdk();
    }

    /** Undoes what startAfterPassingCheck starts; the other SDK tests that start it call this too. */
    static void stopStartedSdk() {
        // The SDK is stopped first, then both database references are released and cleared, then
        // the logger and its listener are reset, so the next test finds no database handle or
        // logger left over.
        TNAT_SDK_Helper.fullStop(true, false);
        TNAT_DB_Helper.releaseDBInstance();
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
        TULog.resetLogger();
        TULog.setLoggerUtilitiesListener(null);
    }

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // sqlite_master lists every schema object with its type, and filtering on type='table'
        // leaves out indexes and views; try-with-resources closes the cursor once the set is
        // filled.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private static void assertAllTables(SQLiteDatabase db) {
        // Each table name doubles as the assertion message, so a failure names the missing table.
        Set<String> names = tables(db);
        for (TNAT_DBTABLE_ENUM table : TNAT_DBTABLE_ENUM.values()) {
            assertTrue(table.getTableName(), names.contains(table.getTableName()));
        }
        // The count pins the enum at seven tables, so adding or removing a table in the enum fails
        // here until this number is changed.
        assertEquals(7, TNAT_DBTABLE_ENUM.values().length);
    }

    /** A row with every column of the table set to 0. */
    private static long insertRow(SQLiteDatabase db, String table) {
        ContentValues values = new ContentValues();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                if (!"_id".equals(cursor.getString(1))) {
                    values.put(cursor.getString(1), 0);
                }
            }
        }
        // insertOrThrow throws on a constraint failure instead of returning -1, so a schema that
        // rejects zeros fails the test at this point.
        return db.insertOrThrow(table, null, values);
    }

    private static long readLong(SQLiteDatabase db, String table, String column) {
        // Sorting by _id descending puts the most recent insert first; on an empty table
        // moveToFirst is false and getLong throws.
        try (Cursor cursor = db.query(table, new String[]{column}, null, null, null, null, "_id DESC")) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void startAfterPassingCheckCreatesTheDatabaseAndStartsTheLogger() {
        assertTrue(TNAT_SDK_Helper.startAfterPassingCheck(context, "dk"));

        assertTrue(context.getDatabasePath(TNAT_DB_Tables.DATABASE_NAME).exists());
        assertAllTables(TNAT_INTERNAL_Globals.getDbInstance());
        assertTrue(TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DB_Tables.DATABASE_TABLE_QOS));
        assertNotNull(TULog.getLogger(TNAT_SDK_Helper.SDK_REPORTING_NAME));
    }

    @Test
    public void versionMismatchWipesAndRecreatesTheDatabase() {
        // A stale file is built by hand with only the QoS table, one zero row and a version one
        // above the SDK's own, so startup meets a version mismatch rather than a fresh file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(TNAT_DB_Tables.DATABASE_NAME), null);
        old.execSQL(TNAT_DB_Tables.DATABASE_CREATE_QOS);
        insertRow(old, TNAT_DB_Tables.DATABASE_TABLE_QOS);
        old.setVersion(TNAT_SDK_SystemConfiguration.getDatabaseVersion() + 1);
        old.close();

        // initializeDBs(false) is expected to return false on the mismatched file, yet the start
        // that follows must succeed with the current version, all tables and no leftover QoS row,
        // which shows the old contents were discarded.
        assertFalse(TNAT_DB_UtilityFunctions.initializeDBs(false));
        assertTrue(TNAT_SDK_Helper.startAfterPassingCheck(context, "dk"));

        SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
        assertEquals(TNAT_SDK_SystemConfiguration.getDatabaseVersion(), db.getVersion());
        assertAllTables(db);
        assertTrue(TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DB_Tables.DATABASE_TABLE_QOS));
    }

    @Test
    public void missingTablesAreCreated() {
        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(true));
        SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
        // Dropping two of the seven tables means checkTableExistsAndCreate has to create exactly
        // these while the other five already exist.
        db.execSQL("DROP TABLE " + TNAT_DB_Tables.DATABASE_TABLE_WIFI);
        db.execSQL("DROP TABLE " + TNAT_DB_Tables.DATABASE_TABLE_SECONDARY_CELL_INFO);

        assertTrue(TNAT_DB_UtilityFunctions.checkTableExistsAndCreate(db));
        assertAllTables(db);
    }

    @Test
    public void timestampsUpdateTheNewestRows() {
        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(true));
        SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
        // On empty tables the two updates signal that nothing was found: -1 for connections, false
        // for the device upload time.
        assertEquals(-1, TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(5L));
        assertFalse(TNAT_DB_UtilityFunctions.UpdateDeviceUploadTime(6L));

        // Rows of zeros give a connection whose C5 is 0, which LastConnectionIsActive accepts, so
        // the update that follows reports one changed row.
        insertRow(db, TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);
        insertRow(db, TNAT_DB_Tables.DATABASE_TABLE_DEVICE);
        assertTrue(TNAT_DB_UtilityFunctions.LastConnectionIsActive());
        assertEquals(1, TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(1234L));
        assertTrue(TNAT_DB_UtilityFunctions.UpdateDeviceUploadTime(5678L));
        // TC27 and TD52 are the columns these two updates write, read back from the newest row of
        // each table.
        assertEquals(1234L, readLong(db, TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, "TC27"));
        assertEquals(5678L, readLong(db, TNAT_DB_Tables.DATABASE_TABLE_DEVICE, "TD52"));

        ContentValues ended = new ContentValues();
        ended.put("C5", 1);
        // With C5 set to 1 on every connection row, the newest connection no longer qualifies and
        // UpdateConnectionsECTS returns -1 again.
        db.update(TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, ended, null, null);
        assertEquals(-1, TNAT_DB_UtilityFunctions.UpdateConnectionsECTS(99L));
    }
}
