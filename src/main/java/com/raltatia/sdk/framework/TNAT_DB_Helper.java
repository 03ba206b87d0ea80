package com.raltatia.sdk.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.List;

class TNAT_DB_Helper extends SQLiteOpenHelper {
    protected static final int SUCCESS = 1;
    protected static final int ERROR = -1;
    protected static final int DB_UPGRADE = -2;
    private static final String TAG = "TNAT_DB_Helper";
    private volatile static TNAT_DB_Helper sInstance;
    private volatile static boolean isUpgradeRequested = false;
    private volatile static boolean upgradeCompleted = false;
    static Object instanceObject = new Object();
    static Object insertTitleObject = new Object();

    /**
     * Private constructor, standard singleton call to get an instance of the DB helper
     *
     * @param context
     */
    private TNAT_DB_Helper(Context context) {
        // The schema version comes from the SDK configuration; a change makes SQLiteOpenHelper
        // call onUpgrade or onDowngrade on open.
        super(context, "TNData", null, TNAT_SDK_SystemConfiguration.getDatabaseVersion());
    }

    public static TNAT_DB_Helper getInstance(Context context) {
        // Creation is serialised on instanceObject, and the application context is stored so no
        // Activity is kept alive.
        synchronized (instanceObject) {
            if (null == sInstance) {
                sInstance = new TNAT_DB_Helper(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * Private helper to insert batch of records in one call;
     * semi atomic as long as one fails the whole batch fails.
     */
    private static long insertBatch(List<ContentValues> values, String tableName, String tag, SQLiteDatabase db) {

        try {
            //Check for version mismatches due to downgrades/upgrades
            if (db.getVersion() != TNAT_SDK_SystemConfiguration.getDatabaseVersion() || isUpgradeRequested) {
                upgradeDBSchema(); //will recreate DB
                return DB_UPGRADE;
            }

            //Check for order inconsistencies
            final int isEmpty = TUDBUtilityFunctions.isDbEmpty(db);
            // isDbEmpty can report DB_UPGRADE or ERROR; either aborts before a transaction is
            // opened.
            if (isEmpty == DB_UPGRADE || isEmpty == ERROR) {
                TNAT_SDK_Logger.w(tag, "Error during obtaining DB tables insertBatch !isEmpty = " + String.valueOf(isEmpty));
                return ERROR;
            }

            // Open transaction:
            db.beginTransaction();

            for (int i = 0; i < values.size(); i++) {
                // insert returns -1 rather than throwing on a row failure, so a failed row does
                // not stop the rest of the batch; only an exception skips setTransactionSuccessful
                // and rolls the whole batch back.
                db.insert(tableName, null, values.get(i));
            }

            // close transaction
            db.setTransactionSuccessful();

        } catch (SQLException exp) {
            TNAT_SDK_Logger.e(tag, "Exception during insertBatch row in DB table1 " + tag, exp);
            return ERROR;
        } catch (Exception exp) {
            TNAT_SDK_Logger.e(tag, "Exception during insertBatch row in DB table2 " + tag, exp);
            return ERROR;
        } finally {
            // The transaction is ended here in every path, and without the success mark it rolls
            // back.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        // SUCCESS is returned only when no exception was thrown, since every catch returns ERROR
        // first.
        return SUCCESS;
    }

    /**
     * Inserts a row into the database table
     *
     * @param values:   data that should be inserted into the database.
     * @param tableName in which the result should be inserted.
     * @param tag:      for error logging.
     * @param db:       the DB instance that the operation should happen with
     * @return the row id, -1 on error or DB_UPGRADE if an upgrade was requested
     */
    private static long insertTitle(ContentValues values, String tableName, String tag, SQLiteDatabase db) {

        //-1 unless the insert succeeds.
        long status = -1;

        try {

            //Check for version mismatches due to downgrades/upgrades
            if (db.getVersion() != TNAT_SDK_SystemConfiguration.getDatabaseVersion() || isUpgradeRequested) {
                upgradeDBSchema();
                return DB_UPGRADE;
            }

            //Check for order inconsistencies
            final int isEmpty = TUDBUtilityFunctions.isDbEmpty(db);
            if (isEmpty == DB_UPGRADE || isEmpty == ERROR) {
                TNAT_SDK_Logger.w(tag, "Error during obtaining DB tables! isEmpty = " + String.valueOf(isEmpty));
                return status;
            }

            // Unlike insert, insertOrThrow raises SQLException on failure, which is caught below
            // and leaves status at -1.
            status = db.insertOrThrow(tableName, null, values);

            if (status == ERROR) {
                TNAT_SDK_Logger.w(tag, "Error inserting row in DB table - (db.insertOrThrow)");
            }

        } catch (SQLException exp) {
            TNAT_SDK_Logger.e(tag, "Exception during inserting row in DB table1 " + tag, exp);
        } catch (Exception exp) {
            TNAT_SDK_Logger.e(tag, "Exception during inserting row in DB table2 " + tag, exp);
        }

        return status;
    }

    /**
     * Performs the given DB operation while holding the DB operation lock.
     *
     * @param values      row data for inserts and updates
     * @param tableName   the table to operate on
     * @param tag         for error logging
     * @param whereClause the where clause for updates and deletes
     * @param event       the operation to perform
     * @param files       source and destination for exports
     * @param records     rows for batch inserts
     * @return the result of the operation, -1 on failure
     */
    public static long performSynchronizedDBOperation(ContentValues values, String tableName, String tag, String whereClause, TNAT_DB_OPERATIONS event, File[] files, List<ContentValues> records) {
        // Stays -1 when there is no DB instance, so every operation reports failure then.
        long returnValue = -1;
        // All reads of the global DB and all writes go through this one lock, so inserts, updates,
        // deletes, exports and batches never interleave.
        synchronized (insertTitleObject) {
            SQLiteDatabase db = TNAT_INTERNAL_Globals.getDbInstance();
            if (db != null) {
                switch (event) {
                    case INSERT:
                        returnValue = insertTitle(values, tableName, tag, db);
                        break;

                    case UPDATE:
                        // The where clause is used with no bound arguments, so it must contain its
                        // values inline; a null clause touches every row.
                        returnValue = db.update(tableName, values, whereClause, null);
                        break;

                    case DELETE:
                        returnValue = db.delete(tableName, whereClause, null);
                        break;

                    case EXPORT:
                        //by default a 1 will simulate the regular behavior of DB.
                        returnValue = TUUtilityFunctions.copy(files[0], files[1]) ? 1 : -1;
                        break;

                    case INSERT_BATCH:
                        returnValue = insertBatch(records, tableName, tag, db);
                        break;
                }
            }
        }
        return returnValue;
    }

    /**
     * Releases the database instance. Closes the helper and clears the singleton so that it is
     * recreated on next use.
     */
    public static boolean releaseDBInstance() {
        try {
            // Not synchronised on instanceObject; a close failure is logged and reported as false,
            // and the singleton stays set then.
            if (null != sInstance) {
                sInstance.close();
                sInstance = null;
            }
            return true;
        } catch (Exception ex) {
            TNAT_SDK_Logger.e(TAG, "DB ERROR:", ex.getMessage());
            return false;
        }
    }

    /**
     * Recreates the DB on the SDK handler thread, stopping the SDK beforehand and starting it
     * again once the DB has been recreated.
     */
    public static void upgradeDBSchema() {
        //Avoids concurrent calls to upgrade DB
        if (isUpgradeRequested || upgradeCompleted) {
            return;
        }

        // Set before posting so inserts arriving meanwhile return DB_UPGRADE instead of writing to
        // the stale DB.
        isUpgradeRequested = true; //set upgrade requested

        TNAT_SDK_HandlerThread.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //Stop the SDK
                    TNAT_SDK_Helper.stop(false, false, false, true);

                    //Nullify all references to possibly stale helpers
                    TNAT_INTERNAL_Globals.setReadDB(null);
                    TNAT_INTERNAL_Globals.setDbInstance(null);

                    //Release old DB and helper if there is such
                    releaseDBInstance();

                    //Recreate db instance and tables
                    upgradeCompleted = TNAT_DB_UtilityFunctions.deleteOldDataBaseAndReferencesThenRecreate();

                    // Cleared even on failure so a later mismatch can request another attempt; on
                    // an exception it stays set and every insert keeps returning DB_UPGRADE.
                    isUpgradeRequested = false;

                    //Reinitialize SDK
                    if (upgradeCompleted) {
                        TNAT_SDK_Helper.start(false);
                    }

                    TNAT_SDK_Logger.i(TAG, "DB UPGRADE COMPLETED WITH RESULT: " + upgradeCompleted);

                } catch (Exception exception) {
                    //Do nothing but report.
                    TNAT_SDK_Logger.e(TAG, "DB UPGRADE FAILED.", exception);
                }
            }
        });
    }

    /**
     * Creates all the tables used by the SDK anew.
     *
     * @param db the database being created
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        TNAT_DB_Tables.createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        TNAT_SDK_Logger.i(TAG, "SQLITE DB opened");
    }

    /**
     * Handles downgrades.
     *
     * @param db
     * @param oldV
     * @param newV
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldV, int newV) {
        TNAT_SDK_Logger.i(TAG, "SQLITE DB downgraded");
        try {
            // Downgrades and upgrades are handed to the same SDK check; exceptions are logged so
            // opening the DB is not aborted.
            TNAT_SDK_Helper.checkSDKUpgrade(true, db);
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Failure to downgrade.", e);
        }
    }

    /**
     * Handles upgrades.
     *
     * @param db
     * @param oldV
     * @param newV
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        TNAT_SDK_Logger.i(TAG, "DB HELPER attempt to upgrade");
        try {
            // Same handling as onDowngrade; the old and new versions are not used.
            TNAT_SDK_Helper.checkSDKUpgrade(true, db);
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG, "Failure to upgrade.", e);
        }
    }

    /**
     * Operation that should be performed during insert into DB table
     */
    public enum TNAT_DB_OPERATIONS {
        INSERT,
        UPDATE,
        DELETE,
        EXPORT,
        INSERT_BATCH
    }
}
