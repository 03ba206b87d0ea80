/*
 * Manages the shared database connection kept in TNAT_INTERNAL_Globals and runs small queries
 * against it. initializeDBs opens the helper's writable database, stores it in the globals and
 * reports whether its version equals the configured one; the recreate and table-check methods
 * depend on that connection being set first. The recreate path drops the known tables when the
 * version matches and deletes the whole database file otherwise, then reopens it and creates the
 * tables through TNAT_DB_Tables. checkTableExistsAndCreate only adds tables that are missing from
 * a database that already has some.
 */
package com.raltatia.sdk.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Utility methods like: drop db, create missing tables, etc.
 */

class TNAT_DB_UtilityFunctions {
	
	private final static String TAG = "TNAT_DB_UtilityFunctions";

	//Public utility methods
	
	//Hard drop db with all references to it
	public static boolean deleteOldDataBaseAndReferencesThenRecreate()
	{
		TNAT_SDK_Logger.i(TAG, "DELETE AND RECREATE DB");
		// This flag stays true unless a file deletion is attempted and fails, and it is also the
		// method's result.
		boolean errorFlag = true;
		// This is true only if the database opened and its version matches. With a match the
		// tables are dropped in place; otherwise the file is deleted below.
		boolean result = initializeDBs(false);
		boolean hardUpdateFailed = false;
		if(result)
		{
			try
			{
				SQLiteDatabase tempDB = TNAT_INTERNAL_Globals.getDbInstance();
				if(tempDB == null)
				{
					// Returns here without deleting or recreating anything.
					return false;
				}
				hardUpdateOldTables(tempDB);
			}
			catch(Exception e)
			{
				// A failed drop falls through to the file deletion, just as a version mismatch
				// does.
				hardUpdateFailed = true;
			}
		}
		if(!result || hardUpdateFailed)
		{
			// If no file exists, errorFlag stays true and recreation still runs.
			if(TNAT_INTERNAL_Globals.getContext().getDatabasePath("TNData").exists())
			errorFlag = TNAT_INTERNAL_Globals.getContext().deleteDatabase("TNData");
			
			// The helper and both globals are cleared because initializeDBs reuses any non-null
			// read helper; clearing them makes the next call obtain a new one.
			TNAT_DB_Helper.releaseDBInstance();
			TNAT_INTERNAL_Globals.setReadDB(null);
			TNAT_INTERNAL_Globals.setDbInstance(null);
		}
		if(errorFlag)
		{
			// A version mismatch after reopening also returns false, so tables are created only
			// when the reopened version matches.
			boolean initializeDBs = initializeDBs(false);
			if(!initializeDBs)
			{
				return false;
			}
			SQLiteDatabase tempDB = TNAT_INTERNAL_Globals.getDbInstance();
			if(tempDB == null)
			{
				return false;
			}
			TNAT_DB_Tables.createTables(tempDB);
		}
		return errorFlag;
	}
	
	//Set reference to the shared read/write dB connection
	//and check that its version matches the configured one.
	public static boolean initializeDBs(boolean ignoreVersionCheck)
	{
		try {
			TNAT_SDK_Logger.i(TAG, "Initialize databases ");

			if(TNAT_INTERNAL_Globals.getReadDB() == null)
				TNAT_INTERNAL_Globals.setReadDB(
						TNAT_DB_Helper
						.getInstance(TNAT_INTERNAL_Globals.getContext()));

			TNAT_INTERNAL_Globals.setDbInstance(
					TNAT_INTERNAL_Globals.getReadDB().getWritableDatabase());
			
			int instanceVersion = TNAT_INTERNAL_Globals.getDbInstance().getVersion();
			
			// Any other version, for example 3 against a configured 4, returns false, yet the
			// opened connection stays stored in the globals.
			return (instanceVersion == TNAT_SDK_SystemConfiguration.getDatabaseVersion());
		} catch (Exception e) {
			// The flag only selects whether the whole exception or just its message is logged. It
			// has no effect on the version comparison above.
			if (ignoreVersionCheck) {
				TNAT_SDK_Logger.e(TAG,
						"Error initializing database-1", e);
			} else {
				TNAT_SDK_Logger.e(TAG,
						"Error initializing database-2", e.getMessage());

			}
			return false;
		}
	}
	
	//Checks if a table is empty
		public static boolean isTableEmpty(String tableName)
		{
			boolean result = false;
			SQLiteDatabase myDataBase;
			myDataBase = TNAT_INTERNAL_Globals.getDbInstance();
			// True when the count is zero or below.
			result = TUDBUtilityFunctions.getTotalCount(myDataBase, tableName) > 0 ? false : true;
			return result;
		}
	
		/**
		 * Updates the ECTS value of the last connection if it is still active.
		 */
		public static int UpdateConnectionsECTS(long ECTS_value) 
		{
			boolean lastConnectionIsActive = LastConnectionIsActive();
			
			if (!lastConnectionIsActive) {
				// -1 signals that no update was attempted; otherwise the result of updateECTS is
				// passed through.
				return -1;
			}

			return TNAT_DBTABLE_Connection.updateECTS(ECTS_value);
		}
	
		/**
		 * Updates the device upload time.
		 */
		public static boolean UpdateDeviceUploadTime(long uploadTime) 
		{	
			return TNAT_DBTABLE_Device.updateULTS(uploadTime);
		}
		
		/**
		 * Checks if last connection is active
		 */
		public static boolean LastConnectionIsActive()
		{
			boolean lastConnectionIsActive = false;
			Bundle lastConnectionInfo;
			lastConnectionInfo = TNAT_DBTABLE_Connection.getLastConnectionTimeInformation();
			
			boolean status = lastConnectionInfo.getBoolean("status");

			if (!status) {
				return lastConnectionIsActive;
			}

			// A missing key defaults to -1, so a bundle lacking C4 or C5 counts as inactive. For
			// example, C4=1200 and C5=0 gives active, while C5=1500 gives not active.
			long ECTSColumnValue = lastConnectionInfo.getLong("C4", -1);
			long ETSColumnValue = lastConnectionInfo.getLong("C5", -1);

			if((ECTSColumnValue != -1) && (ETSColumnValue != -1))
			{
				if (ETSColumnValue == 0) 
				{
					lastConnectionIsActive = true;
				}
			}
			return lastConnectionIsActive;
		}
		
		//Method to check if all tables exist on db initialization
		//and if not applies the command SQL to create them.
		public static boolean checkTableExistsAndCreate(SQLiteDatabase myDataBase)
		{
			TNAT_SDK_Logger.i(TAG, "CREATE MISSING TABLES");
			boolean result = false;

			if (myDataBase == null) {
				return false;
			}

			Cursor cursor = null;
			try {
				cursor = myDataBase
						.rawQuery(
								"SELECT name FROM sqlite_master WHERE type='table'",
								null);
				ArrayList<String> currentTables = new ArrayList<String>();

				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						currentTables.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
				// Compare list of tables with expected
				TNAT_DBTABLE_ENUM[] expectedTables = TNAT_DBTABLE_ENUM.values();
				// A database with no tables at all skips the comparison, so result stays false and
				// nothing is created.
				if (currentTables.size() > 0) {
					for (TNAT_DBTABLE_ENUM expected : expectedTables) {
						String expectedTableName = expected.getTableName();
						// Reset for each expected table. After the loop it ends true, because a
						// failed creation returns early.
						result = false;
						for (String current : currentTables) {
							if (expectedTableName.equals(current)) {
								result = true;
								break;
							}
						}
						// case expected name not found, this table won't be
						// found in db, will be created
						if (!result) {
							TNAT_SDK_Logger.i(TAG,
									"CREATE MISSING TABLE: "
											+ expectedTableName);
							result = TNAT_DB_Tables.createTable(myDataBase,
									expectedTableName, expected.getQuery());
							if (!result) {
								TNAT_SDK_Logger.i(TAG,
										"ERROR CREATING MISSING TABLE: "
												+ expectedTableName);
								// Stops at the first table that cannot be created, so tables later
								// in the enum are not checked.
								return result;
							}
						}
					}
				}
			} catch (Exception e) {
				TNAT_SDK_Logger.e(TAG,
						"ERROR CREATING MISSING TABLE: " + e.getMessage(), "");
				result = false;
			} finally {
				// closing objects
				TUDBUtilityFunctions.closeCursor(cursor);
			}
			return result;
		}
		
		public static void hardUpdateOldTables(SQLiteDatabase oldDB) {
			TNAT_SDK_Logger.i(TAG, "DROPPING TABLES.");
			// Drops seven tables and leaves android_metadata and sqlite_sequence in place.
			// Exceptions from execSQL are not caught here and reach the caller.
			oldDB.execSQL("DROP TABLE IF EXISTS  "
					+ TNAT_DB_Tables.DATABASE_TABLE_DEVICE);
            oldDB.execSQL("DROP TABLE IF EXISTS  "
                    + TNAT_DB_Tables.DATABASE_TABLE_CONNECTION);
            oldDB.execSQL("DROP TABLE IF EXISTS  "
                    + TNAT_DB_Tables.DATABASE_TABLE_QOS);
            oldDB.execSQL("DROP TABLE IF EXISTS  "
                    + TNAT_DB_Tables.DATABASE_TABLE_WIFI);
            oldDB.execSQL("DROP TABLE IF EXISTS  "
                    + TNAT_DB_Tables.DATABASE_TABLE_VIDEO);
            oldDB.execSQL("DROP TABLE IF EXISTS  "
                    + TNAT_DB_Tables.DATABASE_TABLE_VIDEO_ABR);
			oldDB.execSQL("DROP TABLE IF EXISTS  "
					+ TNAT_DB_Tables.DATABASE_TABLE_SECONDARY_CELL_INFO);
		}
		
		public static String getStringSafe(Cursor cursor, int position)
		{
			String value = null;
			try
			{
				// Returns null both for an SQL NULL and when reading fails, so callers cannot tell
				// the two cases apart.
				if (!cursor.isNull(position))
				{
					value = cursor.getString(position);
				}
			}
			catch (Exception e)
			{
				TNAT_SDK_Logger.e(TAG, 
						"Error retrieving String safe value of cursor", e);
			}
			return value;
		}

		public TNAT_DB_UtilityFunctions() {}
}
