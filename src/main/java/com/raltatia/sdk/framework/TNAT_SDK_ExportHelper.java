/*
 * Exports the "TNData" database from a Runnable: it halts running tests, stamps the upload time
 * and the connection end time, then copies the database out through TUExportDB. A shared
 * export-pending flag in TNAT_INTERNAL_Globals is raised at the start and lowered on every exit.
 * The static broadcastExportComplete reports an ended export to the SDK's receivers, and within
 * run it is called only on the two failure paths.
 */
package com.raltatia.sdk.framework;

import android.content.Intent;
import android.os.Build;

/**
 * The export of the "TNData" database while the SDK runs, queued on the network queue as "_E_DB"
 * so it never overlaps a test. It takes the same steps as TNAT_SDK_Helper.exportDB's inline path.
 */
class TNAT_SDK_ExportHelper implements Runnable {
    private static final String TAG = "TNAT_SDK_ExportHelper";
    private final boolean forcedExport;
    private final boolean fromStart;
    private final boolean isFirstTimer;

    TNAT_SDK_ExportHelper(boolean forcedExport, boolean fromStart, boolean isFirstTimer) {
        this.forcedExport = forcedExport;
        this.fromStart = fromStart;
        this.isFirstTimer = isFirstTimer;
    }

    @Override
    public void run() {
        try {
            // Raised before anything else so other SDK code can see an export under way; each of
            // the three exits below lowers it again.
            TNAT_INTERNAL_Globals.setExportPending(true);
            TNAT_SDK_Helper.stopQoS();
            TTQoSFileIO.setStopVideoTRTest(true);
            // One timestamp feeds both the upload time and the connection end time, so the two
            // stored values agree.
            long now = System.currentTimeMillis();
            TNAT_DB_UtilityFunctions.UpdateDeviceUploadTime(TUUtilityFunctions.getCurrentTimeSecondsRounded(now));
            // Only an active connection needs its end time stamped; if that update returns the
            // default error code, the export is abandoned before the database is touched.
            if (TNAT_DBTABLE_Connection.isCurrentConnectionActive()
                    && TNAT_DBTABLE_Connection.updateECTS(TUUtilityFunctions.getCurrentTimeSecondsRounded(now)) == T_StaticDefaultValues.getDefaultErrorCode()) {
                TNAT_INTERNAL_Globals.setExportPending(false);
                broadcastExportComplete(false, fromStart, false);
                return;
            }
            // On API levels above 27 the database instance is closed before exportDatabase
            // receives it.
            if (Build.VERSION.SDK_INT > 27) TNAT_INTERNAL_Globals.getDbInstance().close();
            TUExportDB.exportDatabase(TNAT_INTERNAL_Globals.getContext(), "TNData",
                    TNAT_INTERNAL_Globals.getDbInstance(), TNAT_INTERNAL_Globals.getDeploymentToken(), fromStart);
            // The persisted pending-export preference is cleared only after exportDatabase returns
            // without throwing, so a failed export leaves it set.
            TNAT_INTERNAL_Preference.setPendingExportFlagPreference(TNAT_INTERNAL_Globals.getContext(), false);
            TNAT_INTERNAL_Globals.setExportPending(false);
        } catch (Exception e) {
            // forcedExport and isFirstTimer appear only in this message.
            TNAT_SDK_Logger.e(TAG, "Queued export failed (forced=" + forcedExport + ", firstTimer=" + isFirstTimer + ")", e);
            TNAT_INTERNAL_Globals.setExportPending(false);
            broadcastExportComplete(false, fromStart, false);
        }
    }

    /** Tells the SDK's receivers that an export ended, whether it came from the start, and whether the database was empty. */
    static void broadcastExportComplete(boolean success, boolean fromStart, boolean dbEmpty) {
        // The three extras are always sent together, with the same fromStart the task was built
        // with.
        Intent message = new Intent(TUSDKCallbacks.getExportComplete_Action());
        message.putExtra(TUSDKCallbacks.getExportCompleteSuccess_Extra(), success);
        message.putExtra(TUSDKCallbacks.getExportFromStart_Extra(), fromStart);
        message.putExtra(TUSDKCallbacks.getExportDbEmpty_Extra(), dbEmpty);
        TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).sendBroadcast(message);
    }
}
