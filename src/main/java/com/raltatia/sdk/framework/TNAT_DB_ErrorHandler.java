package com.raltatia.sdk.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

class TNAT_DB_ErrorHandler {
    private static final String TAG = "TNAT_DB_ErrorHandler";
    private static final int LOCKED_TIMEOUT = 3000; //Time to wait for a DB lock to be released.
    private static final String ARCHIVE = "TEMPZIP.zip";

    /**
     * Attempts to repair a damaged SQLite database.
     * The corruption can be on file or SQLite level.
     * The returned boolean lets the initialize know if the DB is valid and allows the SDK to
     * be initialized.
     *
     * @param context - the app context
     * @param type - the type of error
     * @return true if the DB is repaired and ready to be used, false otherwise.
     */
    private static boolean autoRepairDB(final Context context, TUDBError type) {
        // Any exception during repair is logged and reported as a failed repair rather than
        // thrown.
        try {
            //will block SDK initialization until repair of DB is completed.
            TNAT_INTERNAL_Preference.setDBFailureFlag(context, true);

            //This is done as init of DB happens in the constructor and an exception can be
            //thrown at that point. We then leave the zombie helper for Garbage collector or
            //System GC to handle.
            cleanUpAttempt();

            // The first re-initialisation result is reused by the cases below; several cases fail
            // at once if it did not succeed.
            boolean success = TNAT_DB_UtilityFunctions.initializeDBs(false);

            //repair attempt as per given type
            switch (type) {
                case NOT_DB_ERROR:
                    //nothing to repair so repair attempt passed
                    return true;
                case DB_SQL_EXCEPTION:
                    TNAT_SDK_Logger.d(TAG, "DB_SQL_EXCEPTION:" + type.name());
                    // One more release-and-init round is tried before the tables are checked.
                    if (!success) {
                        cleanUpAttempt();
                        success = TNAT_DB_UtilityFunctions.initializeDBs(false);
                    }
                    // checks if there was an error creating tables.
                    if (success) {
                        if (!TNAT_DB_UtilityFunctions.checkTableExistsAndCreate(
                                TNAT_INTERNAL_Globals.getDbInstance())) {
                            // Only when the table check fails is the whole DB dropped and
                            // recreated; a failure there ends the repair.
                            if (!TNAT_DB_UtilityFunctions.deleteOldDataBaseAndReferencesThenRecreate()) {
                                return false;
                            }
                        }
                    }
                    break;
                case DB_DISK_FULL:
                    TNAT_SDK_Logger.d(TAG, "DB_DISK_FULL");
                    // If recreation fails here, the DB file and every temp file are deleted, the
                    // archive included, to free space.
                    if (success && TNAT_DB_UtilityFunctions.deleteOldDataBaseAndReferencesThenRecreate()) {
                        break;
                    }
                    deleteDbAndTemps(context, false);
                    success = TNAT_DB_UtilityFunctions.initializeDBs(false);
                    break;
                case DB_READ_ONLY:
                    TNAT_SDK_Logger.d(TAG, "DB Disk is READ ONLY");
                    if (!success) {
                        return false;
                    }
                    if (TNAT_INTERNAL_Globals.getDbInstance().isReadOnly()) {
                        return false;
                    }
                    // A writable DB is enough for this case, so the SDK is unblocked before the
                    // integrity check below.
                    TNAT_INTERNAL_Preference.setDBFailureFlag(context, false);
                    break;
                case DB_DISK_MALFORMED:
                case DB_DISK_IO_ERROR:
                case DB_CANTOPEN:
                case DB_SQL_CONSTRAINT_EXCEPTION:
                    TNAT_SDK_Logger.d(TAG, "DB error:" + type.name());
                    //Delete the DB and its temp files, keeping only the archive.
                    deleteDbAndTemps(context, true);
                    success = TNAT_DB_UtilityFunctions.initializeDBs(false); //recreating the DB
                    break;
                case DB_LOCKED:
                    TNAT_SDK_Logger.d(TAG, "DB_LOCKED");
                    if (!success) {
                        return false;
                    }
                    SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
                    // The failure flag is cleared before waiting so inserts from other threads can
                    // proceed during the wait.
                    TNAT_INTERNAL_Preference.setDBFailureFlag(context, false); //unblocks the SDK so inserts can happen.
                    // wait for LOCKED_TIMEOUT to give the lock a chance to be released.
                    long startTime = System.currentTimeMillis();
                    long stopTime = startTime + LOCKED_TIMEOUT;
                    // Polls in 125 ms steps for LOCKED_TIMEOUT (3000 ms), about 24 sleeps; an
                    // interrupt is logged and the wait continues until the time is up.
                    while (System.currentTimeMillis() < stopTime) {
                        try {
                            Thread.sleep(125);
                        } catch (InterruptedException ex) {
                            TNAT_SDK_Logger.d(TAG, "Thread Exception:" + ex.getMessage());
                        }
                    }
                    if (db.isDbLockedByCurrentThread()) {
                        TNAT_SDK_Logger.d(TAG, "DB is still locked");
                        cleanUpAttempt();
                        return false;
                    }
                    break;
                default:
                    break;
            }

            if (!success) { //repair attempts failed.
                return false;
            }

            SQLiteDatabase dbInstance = TNAT_INTERNAL_Globals.getDbInstance();
            if (null == dbInstance) {
                return false;
            }

            // A negative count means the table query failed, which is treated as an unusable DB.
            int tablesAndTemps = TUDBUtilityFunctions.isDbEmpty(dbInstance);
            if (tablesAndTemps < 0) {
                return false;
            }

            // the DB is valid once its integrity check passes; the SDK is unblocked then.
            if (dbInstance.isDatabaseIntegrityOk()) {
                TNAT_INTERNAL_Preference.setDBFailureFlag(context, false);
                return true;
            }
            return false;

        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Error during auto repair of DB.", "");
            return false;
        }
    }

    /**
     * Drops both global DB references before closing the helper, then sleeps 500 ms before the
     * next step.
     */
    private static void cleanUpAttempt() {
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
        TNAT_DB_Helper.releaseDBInstance();
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            TNAT_SDK_Logger.d(TAG, "Thread Exception:" + ex.getMessage());
        }
    }

    private static void deleteDbAndTemps(Context context, boolean keep) {
        cleanUpAttempt();
        TUUtilityFunctions.deleteDatabase(context);
        // With keep set, the temp cleanup is told to spare files-dir/TEMPZIP.zip; otherwise null
        // is passed.
        String tempToKeepOnDelete = keep ? new File(context.getFilesDir() + "/" + ARCHIVE).getAbsolutePath() : null;
        boolean success = TUUtilityFunctions.cleanUpTempDBFiles(context,
                tempToKeepOnDelete);
        if (!success) {
            TNAT_SDK_Logger.w(TAG, "Temps not deleted.");
        }
    }

    /**
     * Attempts to repair the DB and updates the SDK state based on the result.
     *
     * @param context - the app context
     * @param dbError the type at which the DB error has occurred
     * @return true if repair was successful or false otherwise.
     */
    public static boolean repairDB(Context context, TUDBError dbError) {
        boolean result = autoRepairDB(context, dbError);
        startSDKIfDBIsFixed(result);
        return result;
    }

    /**
     * Stops the SDK if it is running and the DB could not be repaired, then clears the pending
     * DB error flag.
     *
     * @param readyForSDK whether the DB was repaired
     */
    private static void startSDKIfDBIsFixed(final boolean readyForSDK) {
        // The SDK is stopped only if it is running and the repair failed; the pending error flag
        // is cleared either way.
        if ((TNAT_EXTERNAL_Globals.isRunning()) && !readyForSDK) {
            TNAT_SDK_HandlerThread.postTask(new Runnable() {
                @Override
                public void run() {
                    TNAT_SDK_Helper.stop(false, true, true, true);
                }
            });
        }
        TNAT_INTERNAL_Globals.setIsDbErrorPending(false);
    }

    public TNAT_DB_ErrorHandler() {}
}
