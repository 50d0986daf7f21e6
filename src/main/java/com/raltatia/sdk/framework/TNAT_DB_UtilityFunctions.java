/*
 * Keeps the SDK's SQLite database usable. It opens the database, checks the last Connection row
 * before updating its timestamp, creates any missing table listed in TNAT_DBTABLE_ENUM, and can
 * drop and rebuild the schema. initializeDBs stores the helper and the writable database in
 * TNAT_INTERNAL_Globals, and the other methods read that shared instance, so it must run first.
 * The rebuild path drops the tables; if that fails it deletes the database file and clears the
 * globals, then reopens and creates every table.
 */
package com.raltatia.sdk.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;

import java.io.File;
import java.util.ArrayList;

class TNAT_DB_UtilityFunctions {

  private static final String TAG = "TNAT_DB_UtilityFunctions";

  public TNAT_DB_UtilityFunctions() {}

  /**
   * True only when the lookup succeeds, C4 is present and C5 is 0. Missing keys default to -1. For
   * example, C4=1200 and C5=0 gives true, while C5=1 or a missing C5 gives false.
   */
  public static boolean LastConnectionIsActive(){
    BaseBundle data = TNAT_DBTABLE_Connection.getLastConnectionTimeInformation();
    boolean success = data.getBoolean("status");
    if (!success) return false;

    long connectionTime = data.getLong("C4", -1);
    long active = data.getLong("C5", -1);
    return (connectionTime != -1
        && active != -1
        && active == 0);
  }

  public static int UpdateConnectionsECTS(long newTimeStamp){
    // Returns -1 without touching the table, so callers can tell a skipped update from the result
    // of updateECTS.
    if (!LastConnectionIsActive()) {
      return -1;
    }
    return TNAT_DBTABLE_Connection.updateECTS(newTimeStamp);
  }

  public static boolean UpdateDeviceUploadTime(long newTimeStamp){
    return TNAT_DBTABLE_Device.updateULTS(newTimeStamp);
  }

  // Returns false when no tables exist yet or a missing table could not be created
  public static boolean checkTableExistsAndCreate(SQLiteDatabase db){
    TNAT_SDK_Logger.i(TAG, "CREATE MISSING TABLES");
    if (db == null) {
      return false;
    }
    boolean missingTable = false;
    Cursor cursor = null;
    try {
      cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
      ArrayList<String> names = new ArrayList<>();

      if (cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          names.add(cursor.getString(0));
          cursor.moveToNext();
        }
      }
      TNAT_DBTABLE_ENUM[] tables = TNAT_DBTABLE_ENUM.values();
      // If sqlite_master lists no tables, the loop is skipped and the method returns false without
      // creating anything.
      if (names.size() > 0){
        for (TNAT_DBTABLE_ENUM table: tables){
          String tableN = table.getTableName();
          boolean found = false;
          for (String name: names){
            if (tableN.equals(name)){
              found = true;
              break;
            }
          }
          // Overwritten for each table, so the result reflects the last table checked. The loop
          // breaks on the first failed creation, which leaves false.
          missingTable = found;
          if (!found){
            TNAT_SDK_Logger.i(TAG, "CREATE MISSING TABLE: "+ tableN);
            missingTable = TNAT_DB_Tables.createTable(db, tableN, table.getQuery());
            if (!missingTable){
              TNAT_SDK_Logger.i(TAG, "ERROR CREATING MISSING TABLE: "+ tableN);
              break;
            }
          }
        }
      }
    } catch (Exception ex) {
      missingTable = false;
      TNAT_SDK_Logger.e(TAG, "ERROR CREATING MISSING TABLE: "+ex.getMessage(), "");
    }finally {
      // Runs even when rawQuery throws, so the cursor is closed on every path.
      TUDBUtilityFunctions.closeCursor(cursor);
    }
    return missingTable;
  }

  // Drops the tables, or deletes the whole database file if that fails, then recreates the tables
  public static boolean deleteOldDataBaseAndReferencesThenRecreate(){

    TNAT_SDK_Logger.i(TAG, "DELETE AND RECREATE DB");
    boolean boolResult = true;
    // If this open fails or the drops throw, the code falls through to deleting the database file.
    boolean dbInitialized = initializeDBs(false);
    boolean boolMissingTableTwo = false;
    if (dbInitialized) {
      try {

        SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
        if (db == null) {
          // Returns false here without deleting or recreating anything.
          return false;
        }
        hardUpdateOldTables(db);

      } catch (Exception exEx) {
        boolMissingTableTwo = true;
      }
    }

    if (!dbInitialized || boolMissingTableTwo) {
      File file = TNAT_INTERNAL_Globals.getContext().getDatabasePath(TNAT_DB_Tables.DATABASE_NAME);
      if (file.exists()) {
        boolResult = TNAT_INTERNAL_Globals.getContext().deleteDatabase(TNAT_DB_Tables.DATABASE_NAME);
      }
      // Clearing both globals makes the next initializeDBs build a new helper instead of reusing
      // the released one.
      TNAT_DB_Helper.releaseDBInstance();
      TNAT_INTERNAL_Globals.setReadDB(null);
      TNAT_INTERNAL_Globals.setDbInstance(null);
    }
    // False only when deleteDatabase failed; in that case no tables are recreated.
    if (boolResult) {
      dbInitialized = initializeDBs(false);
      if (!dbInitialized) {
        return false;
      }
      SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
      if (db == null) {
        return false;
      }
      TNAT_DB_Tables.createTables(db);
    }
    return boolResult;
  }

  /**
   * Returns null both for SQL NULL and when reading the column throws, for example on a bad index.
   * Callers cannot tell the two apart.
   */
  public static String getStringSafe(Cursor cursor, int index) {
    try {
      if (cursor.isNull(index)){
        return null;
      } else {
        return cursor.getString(index);
      }
    } catch (Exception exc) {
      TNAT_SDK_Logger.e(TAG, "Error retrieving String safe value of cursor", exc);
    }
    return null;
  }

  public static void hardUpdateOldTables(SQLiteDatabase db) {
    TNAT_SDK_Logger.i(TAG, "DROPPING TABLES.");
    // Only the seven data tables are dropped; sqlite_sequence and android_metadata stay.
    db.execSQL("DROP TABLE IF EXISTS" + "  "
        + TNAT_DB_Tables.DATABASE_TABLE_DEVICE);

    db.execSQL("DROP TABLE IF EXISTS" + "  "
        + TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);

    db.execSQL("DROP TABLE IF EXISTS" + "  "
        + TNAT_DB_Tables.DATABASE_TABLE_QOS);

    db.execSQL("DROP TABLE IF EXISTS" + "  "
        + TNAT_DB_Tables.DATABASE_TABLE_WIFI);

    db.execSQL("DROP TABLE IF EXISTS" + "  "
        + TNAT_DB_Tables.DATABASE_TABLE_VIDEO);

    db.execSQL("DROP TABLE IF EXISTS" + "  "
        + TNAT_DB_Tables.DATABASE_TABLE_VIDEO_ABR);

    db.execSQL("DROP TABLE IF EXISTS" + "  "
        + TNAT_DB_Tables.DATABASE_TABLE_SECONDARY_CELL_INFO);

  }

  // Returns true only if the opened database has the expected version
  public static boolean initializeDBs(boolean boolAndroid) {
    int intError;
    boolean boolError;
    try {
      TNAT_SDK_Logger.i(TAG, "Initialize databases ");
      // The helper is created once and reused by later calls.
      if (TNAT_INTERNAL_Globals.getReadDB() == null) {
        TNAT_INTERNAL_Globals.setReadDB(TNAT_DB_Helper.getInstance(TNAT_INTERNAL_Globals.getContext()));
      }
      TNAT_INTERNAL_Globals.setDbInstance(TNAT_INTERNAL_Globals.getReadDB().getWritableDatabase());
      intError = TNAT_INTERNAL_Globals.getDbInstance().getVersion();
      // An opened database whose version differs from the configured one still returns false.
      boolError = (intError == TNAT_SDK_SystemConfiguration.getDatabaseVersion());
    } catch (Exception exError) {
      boolError = false;
      // boolAndroid picks between logging the full exception and logging only its message.
      if (boolAndroid) {
        TNAT_SDK_Logger.e(TAG, "Error initializing database-1", exError);
      } else {
        TNAT_SDK_Logger.e(TAG, "Error initializing database-2", exError.getMessage());
      }

    }
    return boolError;
  }

  public static boolean isTableEmpty(String table) {
    int count = TUDBUtilityFunctions.getTotalCount(TNAT_INTERNAL_Globals.getDbInstance(), table);
    // Any count of zero or below is reported as empty.
    boolean result = count <= 0;
    return result;
  }
}
