package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * SQLite helpers for table clearing, counts and cursors, plus the soft and hard size limits that
 * trigger broadcasts.
 */
class TUDBUtilityFunctions {

    private static final String TAG = "TUDBUtilityFunctions";

    private static final long minSoftFileLimitation = T_StaticDefaultValues.softFileLimit;
    private static final long minHardFileLimitation = T_StaticDefaultValues.hardFileLimit;
    /**
     * Smallest allowed gap between the soft and hard limits. The maximum soft limit keeps this gap
     * below the 64 MiB maximum hard limit.
     */
    private static final long minDiffFileLimitation = minHardFileLimitation - minSoftFileLimitation;

    private static final long maxHardFileLimitation = TUNumbers.ONE_MIB * 64L;
    private static final long maxSoftFileLimitation = maxHardFileLimitation - minDiffFileLimitation;

    /**
     * Static, so it is shared by every database. Once set, the soft-limit broadcast is not sent
     * again until setPrewarnedOfFileSize(false) is called.
     */
    private static boolean prewarnedOfFileSize = false;

    private static long softFileLimitation = minSoftFileLimitation;
    private static long hardFileLimitation = minHardFileLimitation;

    public TUDBUtilityFunctions() {}

    private static void broadcastFileLimitReached(Context context, boolean isHardLimit){
        //Send the intent for the file size limit broadcast
        Intent fileSizeReachedBroadcastIntent = new Intent();
        fileSizeReachedBroadcastIntent.setAction(TUSDKCallbacks.getMaximumDBFileSizeLimitExceeded_Action());
        fileSizeReachedBroadcastIntent.putExtra(TUSDKCallbacks.getMaximumDBFileSizeLimitExceeded_Extra(), isHardLimit);

        TUBroadcastManager broadcastManager = TUBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(fileSizeReachedBroadcastIntent);
    }

    /**
     * The size counted is the archive zip plus the database file. Reaching the hard limit flags a
     * pending export, broadcasts with true and returns true. Reaching only the soft limit
     * broadcasts false once and still returns false.
     */
    public static boolean checkIsFileSizeLimitReached(Context context, String databaseName) {
        long zipSize = TUUtilityFunctions.getArchiveZipFileSize(context);
        long totalSize = zipSize + returnFileSize(context, databaseName);
        if (totalSize >= getHardFileSizeLimitation()) {
            //adjust the global flag in preferences
            TNAT_INTERNAL_Preference.setPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext(), true);

            broadcastFileLimitReached(context, true);

            return true;
        } else if (totalSize >= getSoftFileSizeLimitation()) {
            // Only warn if we haven't prewarned yet
            if (!hasBeenPrewarnedOfFileSize()) {

                broadcastFileLimitReached(context, false);

                setPrewarnedOfFileSize(true);
            }
            return false;
        }
        return false;
    }

    /**
     * This method will handle clearing data for the following business rules:
     * <ol>
     * <li>Reset the autoincrement sequences</li>
     * <li>Delete all records</li>
     * </ol>
     *
     * @param db - The SQLiteDatabase instance, closed when done
     * @param resetFKEYs - whether sqlite_sequence should be cleared as well
     *
     */
    public static void clearDatabase(SQLiteDatabase db, boolean resetFKEYs) {
        Cursor cursor = null;
        try {

            if (resetFKEYs) {
	            // Deleting the sqlite_sequence rows restarts AUTOINCREMENT numbering. This delete
	            // and the table deletes go through TNAT_DB_Helper, not through db.
	            TNAT_DB_Helper.performSynchronizedDBOperation(null, "sqlite_sequence", "TUDBUtilityFunctions", null, TNAT_DB_Helper.TNAT_DB_OPERATIONS.DELETE, null, null);
            }

            String query = "SELECT name FROM sqlite_master WHERE type='table'";
            cursor = db.rawQuery(query, null);
            ArrayList<String> queries = new ArrayList<>();

            if (cursor.moveToFirst()) {
                String n = null;

                while (cursor.isAfterLast() == false) {
                    n = cursor.getString(0);

					/*
						Do not clear android_metadata and sqlite_sequence
					 */
                    if (!n.equals("android_metadata") && !n.equals("sqlite_sequence")) {
                        queries.add(n);
                    }
                    cursor.moveToNext();
                }
            }

            // The cursor is closed before the deletes run. The second close in finally is
            // harmless, because closeCursor skips closed cursors.
            closeCursor(cursor);

            if (queries.size() > 0) {
                for (String tableName : queries) {
					TNAT_DB_Helper.performSynchronizedDBOperation(null, tableName, "TUDBUtilityFunctions", null, TNAT_DB_Helper.TNAT_DB_OPERATIONS.DELETE, null, null);
                }
            }

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Clear DB failed: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
            // The database passed in is always closed here, even on failure, so the caller must
            // not use it afterwards.
            if (db != null) db.close();
        }
    }

    /**
     * Accepts null or already closed cursors, and only logs any exception.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Exception during cursor closure.", e);
        }
    }

    /**
     * Get all data in table specified.  Result is used to handle export.
     *
     * @param db - the method argument to use, cannot create this from method using application context because
     *             Application did not close the cursor or database object that was opened here.
     * @return the cursor, or null if the query failed
     */
    public static Cursor getAllData(SQLiteDatabase db, String clazz) {
        // The table name is concatenated into the SQL, so it must be an existing table with an _id
        // column. The caller owns the returned cursor and must close it.
        String query = "SELECT " + clazz + ".* FROM " + clazz + " ORDER BY _id";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);

        } catch (SQLException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Get all data from table failed:1 " + e.getMessage(), e);
        } catch (Exception e2) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Get all data from table failed:2 " + e2.getMessage(), e2);
        }
        return cursor;
    }

    public static Cursor getCursorBasedOnIdRange(SQLiteDatabase db, String clazz, int min, int max) {
        // BETWEEN includes both ends: min 1 and max 100 covers ids 1 through 100.
        String query = "SELECT " + clazz + ".* FROM " + clazz + " WHERE _id BETWEEN " + min + " AND " + max + "  ORDER BY _id";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);

        } catch (SQLException e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Get cursor for table " + clazz + " failed: " + e.getMessage(), e);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Get cursor for table " + clazz + " failed: " + e.getMessage(), e);
        }

        return cursor;
    }

    /**
     * Returns the highest _id of the table, or -1 if the query failed.
     */
    public static int getLastRecordPkey(SQLiteDatabase db, String tablename) {
        int lastRecordId = -1;
        String query = "SELECT MAX(_id) FROM " + tablename;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);

            // MAX(_id) always returns one row, holding NULL for an empty table, so -1 remains only
            // when the query throws.
            if (cursor != null && cursor.moveToNext()) {
                lastRecordId = cursor.getInt(0); // get final record
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get Last Record from table failed: " + tablename + " msg:" + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }
        return lastRecordId;
    }

    public static long returnFileSize(Context context, String databaseName) {
        File file = context.getDatabasePath(databaseName);
        // File.length() returns 0 when the database file does not exist yet.
        return file.length();
    }

    public static long getHardFileSizeLimitation() {
        return hardFileLimitation;
    }

    public static long getSoftFileSizeLimitation() {
        return softFileLimitation;
    }

    /**
     * Returns the number of records according to the table specified
     */
    public static int getTotalCount(SQLiteDatabase db, String table) {
        int i = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            if (cursor != null && cursor.moveToNext()) {
                i = cursor.getInt(0);
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get Total count from table " + table + " failed: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }
        return i;
    }

    /**
     * This method will return the total count based on Id, i.e. the highest _id of the table.
     *
     * @return -1 if the query failed or returned no row, else the highest _id
     */
    public static int getTotalCountBasedOnId(SQLiteDatabase db, String tablename) {
        // This is the highest _id, not a row count. With ids 1 to 10 and three rows deleted, it
        // returns 10 while getTotalCount returns 7.
        int i = -1;

        String query = "SELECT MAX(_id) FROM " + tablename;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Get Total count based on ID from table " + tablename + " failed: ", e);
        } finally {
            closeCursor(cursor);
        }

        return i;
    }


    /**
     * This method will set the filesize limitations with the ability to configure the soft-limit & hard-limit.
     * Whenever the Soft limit is reached, it will broadcast a warning.
     * Whenever the Hard limit is reached, it will broadcast a message and flag a pending export.
     *
     * @param softLimit - The initial soft-limitation
     * @param hardLimit - The initial hard-limitation
     */
    public static void setFileSizeLimits(long softLimit, long hardLimit) {
        // Note that order matters: we may need to adjust the soft limit based on the hard limit, so hard
        // needs to be set first
        setHardFileSizeLimitation(hardLimit);
        setSoftFileSizeLimitation(softLimit);
    }

    /**
     * @hide this method is not intended for public consumption.
     */
    private static void setHardFileSizeLimitation(long fileSizeLimitation) {
        hardFileLimitation = fileSizeLimitation;

        // Sanity check with minimums
        if (hardFileLimitation < minHardFileLimitation) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Hard limit " + hardFileLimitation + " less than minimum " + minHardFileLimitation, null);

            hardFileLimitation = minHardFileLimitation;
        } else if (hardFileLimitation > maxHardFileLimitation) {

            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Hard limit " + hardFileLimitation + " greater than maximum " + maxHardFileLimitation, null);

            hardFileLimitation = maxHardFileLimitation;
        }
    }

    /**
     * @hide this method is not intended for public consumption.
     */
    private static void setSoftFileSizeLimitation(long fileSizeLimitation) {
        softFileLimitation = fileSizeLimitation;

        // Sanity check with minimums
        if (softFileLimitation < minSoftFileLimitation) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Soft limit " + softFileLimitation + " less than minimum " + minSoftFileLimitation, null);

            softFileLimitation = minSoftFileLimitation;
        } else {
            // sanity check against hard limit
            long limitationDifference = hardFileLimitation - minDiffFileLimitation;
            long adjustedMaxLimit = Math.min(maxSoftFileLimitation, limitationDifference);

            if (softFileLimitation > adjustedMaxLimit) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Soft limit " + softFileLimitation + " greater than maximum " + adjustedMaxLimit, null);
                softFileLimitation = adjustedMaxLimit;
            }
        }
    }

    private static boolean hasBeenPrewarnedOfFileSize() {
        return prewarnedOfFileSize;
    }

    /**
     * @hide this method is not intended for public consumption.
     */
    public static void setPrewarnedOfFileSize(boolean prewarnedOfFileSize) {
        TUDBUtilityFunctions.prewarnedOfFileSize = prewarnedOfFileSize;
    }

    public static boolean hasFileSizeRoomToInsertQoS(TNAT_SDK_TEST_TRIGGER_ENUM trigger, Context context, String databaseName){
        // These three triggers skip the size check, so their records are always allowed. Every
        // other trigger runs the check, which may broadcast and set the pending export flag as a
        // side effect.
        return trigger == TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionEnd ||
                trigger == TNAT_SDK_TEST_TRIGGER_ENUM.ExportStart ||
                trigger == TNAT_SDK_TEST_TRIGGER_ENUM.OnStop ||
                !checkIsFileSizeLimitReached(context, databaseName);
    }

    /**
     * This method checks, on a table by table basis, if any records exist within the tables.
     * Caller must check if >= 0, else an error occurred.
     *
     * @return -2 if fewer than 3 tables exist, -1 if an error occurred or there are no data tables,
     * 0 if the database has records, and 1 if all tables are empty.
     */
    public static int isDbEmpty(SQLiteDatabase readDb) {
        Cursor c = null;
        try {
            //get list of all tables
            String query = "SELECT name FROM sqlite_master WHERE type='table'";
            c = readDb.rawQuery(query, null);
            ArrayList<String> queries = new ArrayList<>();
            // The count includes android_metadata and sqlite_sequence. Fewer than 3 tables returns
            // -2 before any table is examined.
            if (c == null || c.getCount() < 3) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "DB contains: less than 3 tables but should have 7 tables.", null);
                return -2;
            }
            if (c.moveToFirst()) {
                String n = null;

                while (c.isAfterLast() == false) {
                    n = c.getString(0);

					/*
						Do not count android_metadata and sqlite_sequence
					 */
                    if (!n.equals("android_metadata") && !n.equals("sqlite_sequence")) {
                        queries.add(n);
                    }
                    c.moveToNext();
                }
            }

            closeCursor(c);

            // The first table with rows ends the scan with 0. Having no data tables returns -1,
            // the same code as an error.
            if (queries.size() > 0) {
                for (String tableName : queries) {
                    int total = getTotalCount(readDb, tableName);
                    if (total > 0) {
                        return 0; //indicate is not empty and has records
                    }
                }
            } else return -1;
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Is DB Empty query failed: " + e.getMessage(), e);
            return -1; //indicate error occurred
        } finally {
            closeCursor(c);
        }

		/*
			Returns a 1:  No records are in any table
		 */
        return 1;
    }

}
