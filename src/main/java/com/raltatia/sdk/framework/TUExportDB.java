/*
 * Uploads a zipped copy of the SDK database and reports the outcome, either on a new thread or on
 * the caller's thread. exportDatabase packs its arguments into a TUExportParameterHolder and
 * starts ExportDBRunnable. That runnable runs exportDbBlocking, clears the database when the
 * returned Bundle asks for it, and broadcasts the result through finishOffExport.
 * exportDatabaseBlocking runs the same routine directly and hands back the Bundle. The three flag
 * keys are the contract between the routine and its callers.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import fileio.BundleUtils;

final class TUExportDB {

    private static final String TAG = "TUExportDB";
    /**
     * Flag keys in the Bundle returned by exportDbBlocking; early exits return an empty Bundle,
     * and an absent key reads as false, so all three are false then.
     */
    private static final String DB_CLEAR_REQUEST = "DB_CLEAR_REQUEST_Flag";
    private static final String EXPORT_RESULT = "Export_Result_Flag";
    private static final String CONNECTIVITY_ISSUE = "CONNECTIVITY_ISSUE_Flag";

    private static void broadcastExportComplete(Context context, boolean success, boolean fromStart) {
        Intent message = new Intent();
        message.setAction(TUSDKCallbacks.getExportComplete_Action());
        message.putExtra(TUSDKCallbacks.getExportCompleteSuccess_Extra(), success);
        message.putExtra(TUSDKCallbacks.getExportFromStart_Extra(),         fromStart);

        TUBroadcastManager UB_manager = TUBroadcastManager.getInstance(context);

        UB_manager.sendBroadcast(message);

    }

    /**
     * Broadcasts the upload result; on success it first resets the prewarned-of-file-size flag to
     * false. A null uploadFile fails on unboxing and is only logged, so nothing is broadcast.
     */
    private static void finishOffExport(Context context, Boolean uploadFile, Boolean fromStart) {
        try {
            boolean trig = true;
            if (uploadFile) {
                trig = false;
                TUDBUtilityFunctions.setPrewarnedOfFileSize(trig);
            }

            broadcastExportComplete(context, uploadFile, fromStart);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Warning: " + e, e);
        }
    }

    /**
     * Arguments map by position onto the holder, so allData becomes its fromStart value and
     * reaches the broadcast's from-start extra, while the background export itself runs with
     * allData false.
     */
    public static void exportDatabase(Context context, String productID, SQLiteDatabase SDKDB, String SDK_API_key, boolean allData) {

        try {
            ExportDBRunnable exportJob = new ExportDBRunnable(new TUExportParameterHolder(context, productID, SDKDB, SDK_API_key, allData));
            Thread exportThread = new Thread(exportJob);
            exportThread.start();
        } catch (InternalError e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "InternalError while starting exportDB thread.", null);
        } catch (OutOfMemoryError e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "OOM while starting exportDB thread.", null);
        }
    }

    /**
     * Runs the export on the calling thread and returns the flag Bundle; unlike the threaded path
     * it neither clears the database nor broadcasts.
     */
    public static Bundle exportDatabaseBlocking(Context context, String productID, String SDK_API_key, boolean allData, long timecutoffInMilli) {
        return exportDbBlocking(context, productID, SDK_API_key, allData, timecutoffInMilli);
    }

    private static Bundle exportDbBlocking(Context context, String productID, String SDK_API_key, boolean allData, long timecutoffInMilli) {
        //Assume true that the upload broke if an exception is encountered - flag needs to be here so exceptions returns this as part of bundle
        boolean uploadFile = false;
        Bundle ExportBundle = new Bundle();
        ZipInputStream ip = null;
        try {

            //We wait for as little as possible before archiving the DB file (if needed).
            //By setting the following timestamp first we minimize the risk of the timestamp
            //being too far from the DB file name timestamp.
            long tStamp = System.currentTimeMillis() / 1000L;

            // Fixed temporary zip path; the existence check on it further down decides whether
            // there is anything to upload.
            File zippedDB = new File(context.getFilesDir() + "/TEMPZIP.zip");
            if (!allData) {
                // Without allData, the current database file is archived with the given cutoff,
                // and the duplicate and age checks are skipped.
                TUUtilityFunctions.archiveExistingDBFile(context, productID, timecutoffInMilli);
            }
            else {
                // Skip the upload when the existing zip is a duplicate or older than the cutoff
                try {
                    // check if files we want to upload are the same as ones that are already in our folder
                    if (TUUtilityFunctions.isFileDuplicate(context, zippedDB)) {
                        TUUtilityFunctions.cleanUpTempDBFiles(context, null);
                        return ExportBundle;
                    }
                    ip = new ZipInputStream(BundleUtils.openStream(new FileInputStream(zippedDB), zippedDB));
                    // Only the first entry is inspected; an empty zip gives a null entry, and the
                    // resulting exception is caught below, ending with cleanup and an empty
                    // Bundle.
                    ZipEntry toCompare = ip.getNextEntry();
                    final String TIMESTAMP = "TNData_";
                    String nameToCompare = toCompare.getName();
                    if (nameToCompare.contains(TIMESTAMP)) {

                        // Reads the number between the last "TNData_" and the last ".sqlite"; for
                        // "TNData_5000.sqlite" with a cutoff of 6000 it yields 5000, which is
                        // older, so the export stops. A malformed name throws and is caught below.
                        long timeStamp = Long.parseLong(nameToCompare.substring(nameToCompare.lastIndexOf(TIMESTAMP)+TIMESTAMP.length(),nameToCompare.lastIndexOf(".sqlite")));
                        if(timeStamp<timecutoffInMilli) {
                            TULog.utilitiesLog(TUBaseLogCode.DEBUG.high,TAG,"Duplicate DB file detected in archive #2",null);
                            TUUtilityFunctions.cleanUpTempDBFiles(context,null);
                            return ExportBundle;
                        }
                    }
                } catch (Exception e) {
                    TUUtilityFunctions.cleanUpTempDBFiles(context, null);
                    return ExportBundle;
                } finally {
                    TUUtilityFunctions.ioStreamSafeClose(ip);
                }
            }
            if (!zippedDB.exists() || !zippedDB.isFile()) {
                //Check to see that the zip was enough to carry on.
                TUUtilityFunctions.cleanUpTempDBFiles(context, null);
                return ExportBundle;
            }

            // Upload copy named from the product ID and the seconds timestamp taken at the start,
            // e.g. product "P" at 1234 gives "P_1234.zip".
            String databasePath = context.getFilesDir() + "/" + productID + "_" + tStamp + ".zip";
            File dbFile = new File(databasePath);

            // Uploads only when the copy succeeded and is non-empty; otherwise it exits with an
            // empty Bundle.
            if (TUUtilityFunctions.copy(zippedDB, dbFile) && dbFile.exists() && dbFile.length() != 0) {
                uploadFile = TUUploadFile.uploadFile(context, SDK_API_key, productID, dbFile, false);
            } else{
                TUUtilityFunctions.cleanUpTempDBFiles(context, null);
                return ExportBundle;
            }

            // A failed upload marks a connectivity issue and passes the temp zip path to cleanup,
            // while a successful one calls cleanup with null.
            if(uploadFile){
                if(!TUUtilityFunctions.cleanUpTempDBFiles(context, null)) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Could not delete dbFile 2)",null);
                }
            } else {
                ExportBundle.putBoolean(CONNECTIVITY_ISSUE,true);
                if(!TUUtilityFunctions.cleanUpTempDBFiles(context,zippedDB.getAbsolutePath())) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Could not delete temp files 3",null);
                }
            }

            // Reached for both upload outcomes, so the clear request is true whenever an upload
            // was attempted without an exception.
            ExportBundle.putBoolean(EXPORT_RESULT,uploadFile);
            ExportBundle.putBoolean(DB_CLEAR_REQUEST, true);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Exception during Exporting files: " + e, e);
            try {
                if(!TUUtilityFunctions.cleanUpTempDBFiles(context, null)) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Could not delete temp files 4",null);
                }
            } catch (Exception e1) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Could not delete temp files 5.", e1);
            }

            ExportBundle.putBoolean(CONNECTIVITY_ISSUE,true);
            ExportBundle.putBoolean(DB_CLEAR_REQUEST,uploadFile);
        }

        return ExportBundle;
    }

    public TUExportDB() {}

    public static class ExportDBRunnable implements Runnable {

        private TUExportParameterHolder receivedParams = null;

        public ExportDBRunnable(TUExportParameterHolder receivedParams) {
            this.receivedParams = receivedParams;
        }

        public void run() {

            try {

                // The holder's databaseName and deploymentKey carry the product ID and API key
                // given to exportDatabase; the export runs with allData false and a cutoff of 0.
                Bundle exportResult = TUExportDB.exportDbBlocking(receivedParams.context, receivedParams.databaseName, receivedParams.deploymentKey, false, 0L);
                Boolean flag = false;
                if (exportResult.getBoolean(DB_CLEAR_REQUEST, flag)) {

                    //Delete DB here.
                    try {

                        boolean samplingEnabled = true;
                        // Clearing happens on this thread after the upload attempt; a failure here
                        // is logged and the result is still broadcast.
                        TUDBUtilityFunctions.clearDatabase(receivedParams.dbInstance, samplingEnabled);

                        TNAT_INTERNAL_Globals.getDbInstance();

                    } catch (Exception e) {
                        TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Cannot clear DB after manual export attempt", e);
                    }
                }
                boolean result = exportResult.getBoolean(EXPORT_RESULT, flag);
                // Passes the upload result and the holder's fromStart to the completion broadcast.
                finishOffExport(receivedParams.context, result, receivedParams.fromStart);

            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Exception during manual export(ExportDBRunnable).", e);
            }

        }
    }


}
