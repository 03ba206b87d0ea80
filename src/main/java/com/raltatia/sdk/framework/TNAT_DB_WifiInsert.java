/*
 * Runnable that saves one bundle of Wi-Fi access point results to the SDK database. It skips the
 * insert and starts a QoS run instead while an export or archive is pending, and it returns
 * silently once the TNData file has reached its size limit.
 */
package com.raltatia.sdk.framework;

import android.os.Bundle;

class TNAT_DB_WifiInsert implements Runnable{
    private Bundle wifiResultBundle;
    private static final String TAG = "TNAT_DB_WifiInsert";

    public TNAT_DB_WifiInsert(Bundle wifiResultBundle) {
        this.wifiResultBundle = wifiResultBundle;
    }

    @Override
    public void run() {
        try {
            TNAT_SDK_Logger.i(TAG, "*** DB INSERT - WIFI APs ***");

            boolean midExport = TNAT_INTERNAL_Globals.isExportPending();
            boolean isMidArchive = TNAT_INTERNAL_Globals.isIsArchivePending();
            // When either flag is set, this runnable drops the bundle and does not retry it. Only
            // the QoS run is started, and the bundle never reaches the database.
            if (midExport || isMidArchive) {
                TNAT_SDK_Logger.i(TAG, "Mid export, not inserting WIFI APs record because of: midExport= " + midExport + " midArchive= " + isMidArchive);

                //trigger a qos run
                TNAT_SDK_Helper.startQoS();
                return;
            }
            if (TUDBUtilityFunctions.checkIsFileSizeLimitReached(TNAT_INTERNAL_Globals.getContext(), "TNData")) return;
            boolean insertResult = TNAT_DB_InsertDataHelper.insertWifiData(wifiResultBundle);

            TNAT_SDK_Logger.i(TAG, "*** DB INSERT DONE: WIFI: " + (insertResult ? "SUCCESS" : "FAIL") + " ***");
        } catch (Exception ex) {
            // Exceptions from the flag checks, the size check or the insert are all logged here,
            // so none escapes run() onto the executing thread.
            TNAT_SDK_Logger.e(TAG, "Error during DB Insert.", ex);
        }
    }
}
