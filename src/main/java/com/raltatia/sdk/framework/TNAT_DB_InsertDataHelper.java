/*
 * Builds ContentValues rows from collected results with the TNAT_DBTABLE_* builders and passes
 * each to TNAT_DB_Helper.performSynchronizedDBOperation, where -1 means the write failed and any
 * other value is the row id. Single inserts run on the caller's thread. QoS instead goes through
 * the shared single-thread executor, queued behind any earlier task. Every method returns whether
 * its write succeeded, except insertQoSData, which only reports that the task was queued.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Writes collected records into the "TNData" tables, one database task at a time. */
class TNAT_DB_InsertDataHelper {
    /**
     * Passed to every DB operation as its log tag.
     */
    private static final String TAG = "TNAT_DB_InsertDataHelper";
    /**
     * One static worker thread for the whole process, so queued writes never run in parallel and
     * keep their submit order.
     */
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    /** Database writes run in order on one thread. */
    static void executeDBOperationOnSingleThread(Runnable operation) {
        // execute returns at once, and the caller gets no result or exception back from the task.
        dbExecutor.execute(operation);
    }

    /** One Wifi table row per access point in the scan bundle; true when the batch was written. */
    static boolean insertWifiData(Bundle bundle) {
        ArrayList<ScanResult> scan = bundle.getParcelableArrayList(TUSDKCallbacks.getWifiKeyScan());
        // A missing or empty scan writes nothing and returns false.
        if (scan == null || scan.isEmpty()) return false;
        // Missing bundle keys read as 0 or null, the Bundle defaults. Every row of this scan
        // shares these values.
        long timestamp = bundle.getLong(TUSDKCallbacks.getWifiKeyTimestamp());
        String location = bundle.getString(TUSDKCallbacks.getWifiKeyLocation());
        int locationAge = bundle.getInt(TUSDKCallbacks.getLocAge());
        int locationUptodate = bundle.getInt(TUSDKCallbacks.getLocUptodate());
        List<ContentValues> records = new ArrayList<>();
        for (ScanResult result : scan) {
            // Each access point's raw width is mapped through the TUEnums table before storage.
            int channelWidth = TUEnums.WIFI_CHANNEL_WIDTH.getChannelWidthEnum(result.channelWidth).getValue();
            // getWifiStandard exists only from API 30, so older devices store NOT_PERFORMED for
            // every row.
            int standard = Build.VERSION.SDK_INT >= 30 ? TUEnums.WIFI_STANDARD.getWifiStandardEnum(result.getWifiStandard()).getValue()
                    : TUEnums.WIFI_STANDARD.NOT_PERFORMED.getValue();
            // For example, a scan of 3 access points yields 3 records with one shared timestamp
            // and location.
            records.add(TNAT_DBTABLE_WifiVisibility.createContentValues(timestamp, result.BSSID, result.SSID, result.level,
                    result.frequency, location, result.capabilities, locationAge, locationUptodate, channelWidth, standard,
                    T_StaticDefaultValues.getDefaultEmptyArrayString()));
        }
        // One INSERT_BATCH call writes the whole list, and -1 means the batch failed.
        return TNAT_DB_Helper.performSynchronizedDBOperation(null, TNAT_DB_Tables.DATABASE_TABLE_WIFI, TAG, null,
                TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT_BATCH, null, records) != -1;
    }

    static boolean insertVideoDataIntoDB(TTQoSVideoResult result) {
        // One row built from the video result, written on the caller's thread.
        return TNAT_DB_Helper.performSynchronizedDBOperation(TNAT_DBTABLE_VIDEO.createContentValues(result),
                TNAT_DB_Tables.DATABASE_TABLE_VIDEO, TAG, null, TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT, null, null) != -1;
    }

    static boolean insertConnectionData(TUConnection_Result_Container container) {
        // One row built from the connection container; returns true unless the helper returned -1.
        return TNAT_DB_Helper.performSynchronizedDBOperation(TNAT_DBTABLE_Connection.createContentValues(container),
                TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, TAG, null, TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT, null, null) != -1;
    }

    /** Inserts the rows the test or passive collection produced, then the QoS row itself. */
    static boolean insertQoSData(TNAT_SDK_QOS_Result result, List<android.telephony.CellInfo> cellInfos, TUServiceState serviceState) {
        // Queues the QoS write on dbExecutor and returns true straight away, before the row
        // exists. The write's outcome never reaches this caller.
        executeDBOperationOnSingleThread(new TNAT_DB_QOSInsert(result));
        return true;
    }

    /** One QoS row; its id becomes the last QoS id. */
    static boolean insertQoSDataIntoDB(TNAT_SDK_QOS_Result result) {
        // The row is stamped with the current time from getCurrentTimeSecondsRounded, not a time
        // taken from the result.
        long rowId = TNAT_DB_Helper.performSynchronizedDBOperation(TNAT_DBTABLE_QoS.createContentValues(result, TUUtilityFunctions.getCurrentTimeSecondsRounded(System.currentTimeMillis())),
                TNAT_DB_Tables.DATABASE_TABLE_QOS, TAG, null, TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT, null, null);
        // On failure, the stored last QoS id stays as it was.
        if (rowId == -1) return false;
        // The long row id is narrowed to int for the global.
        TNAT_INTERNAL_Globals.setLastQOSId((int) rowId);
        return true;
    }

    /** The one "Device" row: the device, app, SDK and SIM as they are now. */
    static boolean insertDeviceData(String deviceId, long timestampInMilliseconds) {
        // TNAT_INTERNAL_Globals must hold a context before this is called; every lookup below goes
        // through it.
        Context context = TNAT_INTERNAL_Globals.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // getMemoryInfo fills this object, and its totalMem goes into the row.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // The data SIM supplies the provider, mcc and mnc, state, carrier and APN columns.
        TU_SIM_Config sim = TUConfiguration.getDataSIM(context);
        // Stays the default error code when the telephony manager cannot be read.
        String simCountry = T_StaticDefaultValues.getDefaultErrorCodeString();
        try {
            TelephonyManager tm = TUTelephonyManager.getInstance().getTelephonyManager();
            simCountry = tm.getSimCountryIso();
        } catch (Exception ignored) {
        }
        TUWifiManager wifiManager = TUWifiManager.getInstance(context);
        TNAT_SDK_ConfigurationContainer configuration = TNAT_INTERNAL_Globals.getConfiguration();
        // Screen size is stored as width x height, so 1080 and 2400 become "1080x2400". dscHash is
        // null until a configuration exists, and SOC_MANUFACTURER and SOC_MODEL (API 31+) fall
        // back to the not-performed code.
        ContentValues values = TNAT_DBTABLE_Device.createContentValues(deviceId, TUDeviceInfo.getDeviceManufacturer(),
                TUDeviceInfo.getDeviceModel(), TUDeviceInfo.getDeviceOperatingSystem(), TNAT_SDK_SystemConfiguration.getSDKVersion(),
                TNAT_SDK_SystemConfiguration.getDatabaseVersion(), 0L, TUUtilityFunctions.getCurrentTimeSecondsRounded(timestampInMilliseconds),
                metrics.widthPixels + "x" + metrics.heightPixels, memory.totalMem, context.getFilesDir().getTotalSpace(),
                context.getPackageName(), String.valueOf(TUUtilityFunctions.getAppVersion(context, null)), TUDeviceInfo.getDeviceLanguage(),
                TUDeviceInfo.getDeviceCountry(), sim.getServiceProvider(), simCountry, sim.getMcc() + sim.getMnc(),
                TUDeviceInfo.isRooted(context), TUDeviceInfo.getHostAppInstaller(context), TUConfiguration.getSlotCount(context),
                TUConfiguration.getAllSIMInformation(context), TUConfiguration.getSDKInstallTime(context), TUDeviceInfo.getUserAgent(),
                configuration == null ? null : configuration.dscHash, TUConfiguration.getDeviceChipsetInfo(context), sim.getSimState(),
                sim.getSimServiceType(), sim.getCarrierId(), sim.getGroupIdLevel1(), sim.getSpecificCarrierId(), sim.getSpecificCarrierName(),
                sim.getApn(), TUDeviceInfo.getTAC(context), TUDeviceInfo.getDeviceSupports6Ghz(wifiManager),
                android.os.Build.VERSION.SDK_INT >= 31 ? android.os.Build.SOC_MANUFACTURER : T_StaticDefaultValues.getDefaultTestNotPerformedCodeString(),
                android.os.Build.VERSION.SDK_INT >= 31 ? android.os.Build.SOC_MODEL : T_StaticDefaultValues.getDefaultTestNotPerformedCodeString(),
                TUDeviceInfo.getDeviceWifiBandsSupported(wifiManager), TUUtilityFunctions.getExoPlayerVersion(),
                TUDeviceInfo.getDeviceHasActiveESIM(context), TUDeviceInfo.getLocationAccuracy(context), android.os.Build.BOARD,
                android.os.Build.BRAND, android.os.Build.ID, android.os.Build.HOST, TUDeviceInfo.getDeviceRadioVersion(),
                String.valueOf(TUUtilityFunctions.getTargetSdkVersion(context)), TUDeviceInfo.isSlicingSupported(), TUDeviceInfo.getPhoneType(),
                android.os.Build.VERSION.SDK_INT, TNAT_INTERNAL_Globals.getResettableId());
        // A single INSERT into the Device table; returns true unless the helper returned -1.
        return TNAT_DB_Helper.performSynchronizedDBOperation(values, TNAT_DB_Tables.DATABASE_TABLE_DEVICE, TAG, null,
                TNAT_DB_Helper.TNAT_DB_OPERATIONS.INSERT, null, null) != -1;
    }
}
