/*
 * Stores one QoS test result in the database on a separate run, then broadcasts the test's start
 * and end times, whether throughput ran and whether it passed. Before inserting, run checks that a
 * DB instance exists and that no export or archive is pending; otherwise it stops early. For
 * mobile connections with a known technology it first writes throttling-detection historicals and
 * configuration onto the result, but only when historicals are enabled and the download throughput
 * completed.
 */
package com.raltatia.sdk.framework;

import android.content.Intent;

import java.util.Locale;

/**
 * Used to asynchronously insert QOS data into the DB
 */
class TNAT_DB_QOSInsert implements Runnable {

    private static final String TAG = "TNAT_DB_QOSInsert";

    /**
     * run writes the throttling fields onto this same object before passing it to the insert.
     */
    private final TNAT_SDK_QOS_Result qosResult;

    /**
     * Creates the insert task for a QOS test result.
     *
     * @param result - Result object as result to the QOS test
     */
    public TNAT_DB_QOSInsert(TNAT_SDK_QOS_Result result) {
        qosResult = result;
    }

    /**
     * The extra keys and the action come from T_StaticDefaultValues, and the intent is sent
     * through TUBroadcastManager using the global context.
     */
    public static void broadcastNewQoSDataIn(long startTime, long endTime, boolean hasTP, boolean isSuccess) {
        TNAT_SDK_Logger.i(TAG, "broadcast new QOS data ");
        Intent perfDataIntent = new Intent();
        perfDataIntent.setAction(T_StaticDefaultValues.getNAT_TP_ACTION());
        perfDataIntent.putExtra(T_StaticDefaultValues.getQosStartTimeActionExtra(), startTime);
        perfDataIntent.putExtra(T_StaticDefaultValues.getQosEndTimeActionExtra(), endTime);
        perfDataIntent.putExtra(T_StaticDefaultValues.getQosThroughputActionExtraHasTp(), hasTP);
        perfDataIntent.putExtra(T_StaticDefaultValues.isQosTestPassed(), isSuccess);
        TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext()).sendBroadcast(perfDataIntent);
    }

    @Override
    public void run() {

        try {
            // Without a DB instance, nothing is inserted and no broadcast is sent.
            if (TNAT_INTERNAL_Globals.getDbInstance() == null) {
                TNAT_SDK_Logger.i(TAG, "DB instance null. DB insert aborted.");
                return;
            }

            //copy the state of the export/archive when the handling of
            //data is beginning.
            boolean midExport = TNAT_INTERNAL_Globals.isExportPending();
            // Both flags are read once at the start, so a change later in run does not alter the
            // decision.
            boolean midArchive = TNAT_INTERNAL_Globals.isIsArchivePending();

            //A pending export is ignored for results triggered by ExportStart.
            if (qosResult.getTestTrigger() == TNAT_SDK_TEST_TRIGGER_ENUM.ExportStart.getValue()) {
                // Only the export flag is cleared here; a pending archive still blocks the insert.
                midExport = false;
            }

            if (midExport || midArchive) {
                TNAT_SDK_Logger.i(TAG, "Mid export, not inserting QOS record because of: " +
                        "midExport= " + midExport + " midArchive= " + midArchive);
                // The record is dropped rather than queued, and startQoS is called before
                // returning.
                TNAT_SDK_Helper.startQoS();
                return;
            }

            if (TNAT_INTERNAL_Globals.getConfiguration().enableHistoricals &&
                    qosResult.getTpResult().getDownloadTPStatus() == TTQoSTestStatusEnum.COMPLETED.getValue()) {
                int connId = qosResult.getConnectionID();
                // Index 0 holds the connectivity type's rep number and index 1 holds the
                // technology's rep number.
                int[] connTypeAndTech = TNAT_DBTABLE_Connection.getLastConnectionTypeAndTech(connId);

                TUConnectivityState connType = TUConnectivityState.fromRepNumber(connTypeAndTech[0]);
                boolean isMobile = TUUtilityFunctions.isMobileConnectionType(connType);

                if (isMobile) {
                    int connTech = connTypeAndTech[1];
                    // Technologies whose rep number is not above UNKNOWN's are skipped, so no
                    // historicals are attached for them.
                    if (connTech > TUConnectionTechnology.UNKNOWN.getRepNumber()) {

                        //Historicals
                        qosResult.setThrottlingDetectionHistoricals(
                                TTQOSThrottlingDetectionSummary.getTPHistoricalRecordsRounded(
                                        connTech, qosResult.getNrState())
                        );

                        //Throttling detection configuration in JSON
                        String tdConfig = String.format(Locale.ENGLISH, "[%d,%d,%d,%d,%d]",
                                TNAT_INTERNAL_Globals.getConfiguration().samplingPeriod,
                                TNAT_INTERNAL_Globals.getConfiguration().numberOfEntriesPerTechnology,
                                TNAT_INTERNAL_Globals.getConfiguration().timestampRoundToSeconds,
                                TNAT_INTERNAL_Globals.getConfiguration().downloadThroughputRoundToKbps,
                                TNAT_INTERNAL_Globals.getConfiguration().transceivedBytesRoundToBytes
                        );
                        // The config holds five configuration values in a fixed order; for example
                        // 300, 10, 60, 100 and 1000 give "[300,10,60,100,1000]".
                        qosResult.setThrottlingDetectionConfig(tdConfig);
                    }
                }
            }

            TNAT_SDK_Logger.i(TAG, "*** DB INSERT - QOS data for:" +
                    qosResult.getTestTrigger() + "***");
            // The insert result is only logged and does not change what follows.
            boolean isQOSRecordWritten = TNAT_DB_InsertDataHelper.insertQoSDataIntoDB(qosResult);
            TNAT_SDK_Logger.i(TAG, "*** DB INSERT DONE: QOS: " +
                    (isQOSRecordWritten ? "SUCCESS" : "FAIL") +
                    " ***");

            // The broadcast is sent whether the insert succeeded or failed.
            broadcastNewQoSDataIn(qosResult.getQosStartTime(), qosResult.getQoSEndTime(),
                    qosResult.getTpResult().wasThroughputExecuted(), qosResult.isSuccess());

        } catch (Exception e) {
            // If an exception is thrown before the broadcast, run ends after logging and no
            // broadcast is sent.
            TNAT_SDK_Logger.e(TAG, "Error during DB Insert.", e);
        }
    }
}
