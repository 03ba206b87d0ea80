package com.raltatia.sdk.framework;

import android.content.ContentValues;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Writes collected records into the "TNData" tables, one database task at a time. */
class TNAT_DB_InsertDataHelper {
    private static final String TAG = "TNAT_DB_InsertDataHelper";
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    /** Database writes run in order on one thread. */
    static void executeDBOperationOnSingleThread(Runnable operation) {
        dbExecutor.execute(operation);
    }

    /** One Wifi table row per access point in the scan bundle; true when the batch was written. */
    static boolean insertWifiData(Bundle bundle) {
        ArrayList<ScanResult> scan = bundle.getParcelableArrayList(TUSDKCallbacks.getWifiKeyScan());
        if (scan == null || scan.isEmpty()) return false;
        long timestamp = bundle.getLong(TUSDKCallbacks.getWifiKeyTimestamp());
        String location = bundle.getString(TUSDKCallbacks.getWifiKeyLocation());
        int locationAge = bundle.getInt(TUSDKCallbacks.getLocAge());
        int locationUptodate = bundle.getInt(TUSDKCallbacks.getLocUptodate());
        List<ContentValues> records = new ArrayList<>();
        for (ScanResult result : scan) {
            int channelWidth = TUEnums.WIFI_CHANNEL_WIDTH.getChannelWidthEnum(result.channelWidth).getValue();
            int standard = Build.VERSION.SDK_INT >= 30 ? TUEnums.WIFI_STANDARD.getWifiStandardEnum(result.getWifiStandard()).getValue()
                    : TUEnums.WIFI_STANDARD.NOT_PERFORMED.getValue();
            records.add(TNAT_DBTABLE_WifiVisibility.createContentValues(timestamp, result.BSSID, result.SSID, result.level,
                    result.frequency, location, result.capabilities, locationAge, locationUptodate, channelWidth, standard,
                    T_StaticDefaultValues.getDefaultEmptyArrayString()));
        }
        return TNAT_DB_Helper.performSynchronizedDBOperation(null, TNAT_DB_Tables.DATABASE_TABLE_WIFI, TAG, null,
                TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT_BATCH, null, records) != -1;
    }

    static boolean insertVideoDataIntoDB(TTQoSVideoResult result) {
        return TNAT_DB_Helper.performSynchronizedDBOperation(TNAT_DBTABLE_VIDEO.createContentValues(result),
                TNAT_DB_Tables.DATABASE_TABLE_VIDEO, TAG, null, TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT, null, null) != -1;
    }

    static boolean insertConnectionData(TUConnection_Result_Container container) {
        return TNAT_DB_Helper.performSynchronizedDBOperation(TNAT_DBTABLE_Connection.createContentValues(container),
                TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, TAG, null, TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT, null, null) != -1;
    }
}
