/*
 * Holds everything recorded for one passive or active test as plain fields. Fields that the test
 * sets start at the not-performed code or string. The device readings start at the error code and
 * are overwritten in the constructor, so a reading that could not be taken stays distinct from a
 * test that was not run. The constructor also fixes the final values (indicator, uptime, traffic
 * deltas, quota totals, config time, velocity), which have no setters. Everything else is filled
 * in afterwards through setters, and two of those setters serialize an array or list into the
 * bracketed string they store.
 */
package com.raltatia.sdk.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;

import java.util.List;

/**
 * One row of the "QoS" table: a passive or active test with the device, network and location
 * state of its moment. The device readings (battery, memory, storage, uptime, CPU, quotas,
 * configuration times, standby bucket) are taken when it is created; the rest is set by the test.
 */
class TNAT_SDK_QOS_Result {
    private int connectionID = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Start and end times begin at 0 rather than at the not-performed code, so an unset time reads
     * as 0.
     */
    private long qosStartTime = 0L;
    private long qoSEndTime = 0L;
    /**
     * Stays false unless a test calls setSuccess(true).
     */
    private boolean success = false;
    private int testTrigger = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String locationArrayString = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private int locationAge = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int locationUpToDate = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private long qoSTxBytes = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private long qoSRxBytes = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private long qoSTxPackets = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private long qoSRxPackets = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int vpnConnected = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int downLinkBandwidth = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int upLinkBandwidth = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int appState = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private android.telephony.ServiceState deviceServiceState = null;
    private int serviceState = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int lteDuplexMode = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int userInteraction = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int dozeMode = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int networkRestrictions = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int callState = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int nrState = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int endcState = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int nrFreqRange = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String serviceStateInfo = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String serviceStateString = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int cellListSize = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String cellBandwidths = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int lteCAState = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int dataDeviceSettings = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int tetheringStatus = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * The three result objects start as empty instances, so their getters return non-null values
     * until a setter passes null.
     */
    private TTQoSThroughputResult tpResult = new TTQoSThroughputResult();
    private TTQoSServerResponseResult srResult = new TTQoSServerResponseResult();
    private TTQoSPingResult pingResult = new TTQoSPingResult();
    private String dnsList = T_StaticDefaultValues.getDefaultEmptyArrayString();
    private int airplaneMode = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int displayedNetworkType = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Unlike most fields, the signal strength and visible cells start as null, and readers see
     * null until they are set.
     */
    private TUSignalStrength tuSignalStrength = null;
    private List<TUVisibleCellInfo> visibleCells = null;
    private int locationAccuracy = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String networkRegInfo = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int isIgnoringBatteryOptimization = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * A float set from the int not-performed code, so until set it reads as that code with a zero
     * fraction.
     */
    private float lightReading = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int lightSensorAccuracy = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String throttlingDetectionConfig = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private long timeSinceLastSRTest = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private long timeSinceLastTPTest = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    /**
     * 1 for an active test and 0 for a passive one, fixed in the constructor.
     */
    private final int activeTestIndicator;
    private int batteryLevel = T_StaticDefaultValues.getDefaultErrorCode();
    private int batteryState = T_StaticDefaultValues.getDefaultErrorCode();
    private int batteryTemperature = T_StaticDefaultValues.getDefaultErrorCode();
    private long memoryFree = T_StaticDefaultValues.getDefaultErrorCode();
    private long storageFree = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Whole seconds since boot, including deep sleep, as SystemClock.elapsedRealtime counts it.
     */
    private final long systemUptime;
    private double cpuLoad = T_StaticDefaultValues.getDefaultErrorCode();
    /**
     * Bytes received and sent device-wide since the initial counters held in
     * TNAT_INTERNAL_Globals, or the error code when either side is negative.
     */
    private final long deltaRxBytes;
    private final long deltaTxBytes;
    private final long totalCellQuota;
    private final long totalWifiQuota;
    private long remainingCellQuota = T_StaticDefaultValues.getDefaultErrorCode();
    private long remainingWifiQuota = T_StaticDefaultValues.getDefaultErrorCode();
    private long quotaStartTime = T_StaticDefaultValues.getDefaultErrorCode();
    private final long lastConfigTimestamp;
    private long lastDKCheckTimestamp = T_StaticDefaultValues.getDefaultErrorCode();
    private int appStandByBucket = T_StaticDefaultValues.getDefaultErrorCode();
    private long timeSinceLastAppState = T_StaticDefaultValues.getDefaultErrorCode();
    private final String velocity;
    /**
     * Final and without a setter: callers fill in the secondary-cell data by changing the object
     * they get back.
     */
    private final TTQoSSecondaryCellResult secondaryCellResult = new TTQoSSecondaryCellResult();

    /** @param isActiveTest true for an active (throughput/server-response) test, false for passive */
    TNAT_SDK_QOS_Result(boolean isActiveTest) {
        activeTestIndicator = isActiveTest ? 1 : 0;
        // elapsedRealtime is in milliseconds, and integer division truncates; for example,
        // 3,725,400 ms becomes 3725.
        systemUptime = SystemClock.elapsedRealtime() / 1000L;
        lastConfigTimestamp = TUUtilityFunctions.getLastDSCPullTime() / 1000L;
        velocity = TUGooglePlayLocationServices.getFormatedLastKnownSpeedDirectionInfo();
        long now = System.currentTimeMillis();
        // TrafficStats returns -1 (UNSUPPORTED) on devices without these counters; the negative
        // checks below turn that into the error code.
        long rx = android.net.TrafficStats.getTotalRxBytes(), tx = android.net.TrafficStats.getTotalTxBytes();
        // Example: an initial count of 5,000 and a current 12,000 give 7,000; an initial or
        // current value of -1 gives the error code instead of a meaningless difference.
        deltaRxBytes = TNAT_INTERNAL_Globals.getInitialRXBytes() >= 0 && rx >= 0 ? rx - TNAT_INTERNAL_Globals.getInitialRXBytes() : T_StaticDefaultValues.getDefaultErrorCode();
        deltaTxBytes = TNAT_INTERNAL_Globals.getInitialTXBytes() >= 0 && tx >= 0 ? tx - TNAT_INTERNAL_Globals.getInitialTXBytes() : T_StaticDefaultValues.getDefaultErrorCode();
        TNAT_SDK_ConfigurationContainer configuration = TNAT_INTERNAL_Globals.getConfiguration();
        // Both totals come from the global configuration; with none loaded they are the error
        // code, and the remaining-quota readings below are skipped.
        totalCellQuota = configuration != null ? configuration.monthlyCellularQuota : T_StaticDefaultValues.getDefaultErrorCode();
        totalWifiQuota = configuration != null ? configuration.monthlyWifiQuota : T_StaticDefaultValues.getDefaultErrorCode();
        Context context = TNAT_INTERNAL_Globals.getContext();
        // Every final field is assigned above this return, as Java requires on each path; with no
        // context, the device readings keep their error-code defaults.
        if (context == null) return;
        try {
            // A null receiver with the sticky battery action returns the last battery broadcast
            // without registering anything, so nothing needs unregistering.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1), scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // The percentage uses integer arithmetic: level 45 of scale 50 gives 45*100/50 =
                // 90. A positive scale avoids dividing by zero, and a missing level (-1) leaves
                // the error code.
                if (level >= 0 && scale > 0) batteryLevel = level * 100 / scale;
                // getIntExtra returns the field's current value when the extra is missing, so the
                // error code survives.
                batteryState = battery.getIntExtra(BatteryManager.EXTRA_STATUS, batteryState);
                // BatteryManager reports temperature in tenths of a degree Celsius, and the value
                // is stored unconverted.
                batteryTemperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, batteryTemperature);
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            memoryFree = memoryInfo.availMem;
            // Free bytes on the partition that holds the app's files directory.
            storageFree = context.getFilesDir().getFreeSpace();
            cpuLoad = TUDeviceMetrics.getDeviceCPU();
            if (configuration != null) {
                // Cellular and Wi-Fi usage are read under different preference keys and subtracted
                // from the totals taken from the configuration above.
                remainingCellQuota = TUMonthlyQuota.getRemainingQuota(context, totalCellQuota, "CurrentMonthlyCellUsage");
                remainingWifiQuota = TUMonthlyQuota.getRemainingQuota(context, totalWifiQuota, "w_limit_0");
            }
            // Unlike the remaining quotas, the quota start time is read even without a
            // configuration.
            quotaStartTime = TUMonthlyQuota.getTotalMonthlyQuotaStartTime(context, "MonthlyCellQuotaStartTime");
            lastDKCheckTimestamp = TNAT_INTERNAL_Preference.getLastTimeDKPreferenceChecked(context) / 1000L;
            appStandByBucket = TUDeviceInfo.getAppStandByBucket(context);
            timeSinceLastAppState = TNAT_SDK_BackgroundCheck.getTimeSinceLastAppState(context, now);
        } catch (Exception e) {
            TNAT_SDK_Logger.w("TNAT_SDK_QOS_Result", "Device readings incomplete: " + e.getMessage());
        }
    }

    int getActiveTestIndicator() { return activeTestIndicator; }

    int getBatteryLevel() { return batteryLevel; }

    int getBatteryState() { return batteryState; }

    int getBatteryTemperature() { return batteryTemperature; }

    long getMemoryFree() { return memoryFree; }

    long getStorageFree() { return storageFree; }

    long getSystemUptime() { return systemUptime; }

    double getCpuLoad() { return cpuLoad; }

    long getDeltaRxBytes() { return deltaRxBytes; }

    long getDeltaTxBytes() { return deltaTxBytes; }

    long getTotalCellQuota() { return totalCellQuota; }

    long getTotalWifiQuota() { return totalWifiQuota; }

    long getRemainingCellQuota() { return remainingCellQuota; }

    long getRemainingWifiQuota() { return remainingWifiQuota; }

    long getQuotaStartTime() { return quotaStartTime; }

    long getLastConfigTimestamp() { return lastConfigTimestamp; }

    long getLastDKCheckTimestamp() { return lastDKCheckTimestamp; }

    int getAppStandByBucket() { return appStandByBucket; }

    long getTimeSinceLastAppState() { return timeSinceLastAppState; }

    String getVelocity() { return velocity; }

    TTQoSSecondaryCellResult getSecondaryCellResult() { return secondaryCellResult; }

    /**
     * These two fields are declared among the methods but still start at the not-performed string
     * like the others.
     */
    private String permissionsGrantedStatus = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String throttlingDetectionHistoricals = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

    /** As stored: "[fine,coarse,background,phone]", 1 granted and 0 not. */
    String getPermissionsGrantedStatus() { return permissionsGrantedStatus; }

    /**
     * Converted to a string at once, so later changes to the caller's array are not reflected.
     */
    void setPermissionsGrantedStatus(int[] status) { permissionsGrantedStatus = TUUtilityFunctions.getArrayAsString(status); }

    /** As stored: one [timestamp,throughput,bytes,active days,status] entry per record. */
    String getThrottlingDetectionHistoricals() { return throttlingDetectionHistoricals; }

    /**
     * A null list stores the empty-array string; an empty list stores the "[]" built below.
     */
    void setThrottlingDetectionHistoricals(List<TTQoSThrottlingDetectionData> records) {
        if (records == null) {
            throttlingDetectionHistoricals = T_StaticDefaultValues.getDefaultEmptyArrayString();
            return;
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < records.size(); i++) {
            TTQoSThrottlingDetectionData r = records.get(i);
            // A comma goes only before the second and later entries; two records give
            // [[t1,d1,b1,a1,s1],[t2,d2,b2,a2,s2]].
            sb.append(i > 0 ? "," : "").append('[').append(r.getTimestamp()).append(',').append(r.getDownloadThroughput()).append(',')
                    .append(r.getTransceivedBytesSum()).append(',').append(r.getNumberOfActiveDays()).append(',').append(r.getDlToUlCompareStatus()).append(']');
        }
        throttlingDetectionHistoricals = sb.append(']').toString();
    }

    /** True once the service-state details have been filled in. */
    boolean isServiceStateInfoPopulated() {
        // Compared with equals against the not-performed string, so any other non-null value
        // counts as populated.
        return serviceStateInfo != null && !serviceStateInfo.equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString());
    }

    int getConnectionID() { return connectionID; }

    void setConnectionID(int value) { this.connectionID = value; }

    long getQosStartTime() { return qosStartTime; }

    void setQosStartTime(long value) { this.qosStartTime = value; }

    long getQoSEndTime() { return qoSEndTime; }

    void setQoSEndTime(long value) { this.qoSEndTime = value; }

    boolean isSuccess() { return success; }

    void setSuccess(boolean value) { this.success = value; }

    int getTestTrigger() { return testTrigger; }

    void setTestTrigger(int value) { this.testTrigger = value; }

    String getLocationArrayString() { return locationArrayString; }

    void setLocationArrayString(String value) { this.locationArrayString = value; }

    int getLocationAge() { return locationAge; }

    void setLocationAge(int value) { this.locationAge = value; }

    int getLocationUpToDate() { return locationUpToDate; }

    void setLocationUpToDate(int value) { this.locationUpToDate = value; }

    long getQoSTxBytes() { return qoSTxBytes; }

    void setQoSTxBytes(long value) { this.qoSTxBytes = value; }

    long getQoSRxBytes() { return qoSRxBytes; }

    void setQoSRxBytes(long value) { this.qoSRxBytes = value; }

    long getQoSTxPackets() { return qoSTxPackets; }

    void setQoSTxPackets(long value) { this.qoSTxPackets = value; }

    long getQoSRxPackets() { return qoSRxPackets; }

    void setQoSRxPackets(long value) { this.qoSRxPackets = value; }

    int getVpnConnected() { return vpnConnected; }

    void setVpnConnected(int value) { this.vpnConnected = value; }

    int getDownLinkBandwidth() { return downLinkBandwidth; }

    void setDownLinkBandwidth(int value) { this.downLinkBandwidth = value; }

    int getUpLinkBandwidth() { return upLinkBandwidth; }

    void setUpLinkBandwidth(int value) { this.upLinkBandwidth = value; }

    int getAppState() { return appState; }

    void setAppState(int value) { this.appState = value; }

    android.telephony.ServiceState getDeviceServiceState() { return deviceServiceState; }

    /**
     * Keeps the platform ServiceState object as given, alongside the int and string forms held in
     * the fields below.
     */
    void setDeviceServiceState(android.telephony.ServiceState value) { this.deviceServiceState = value; }

    int getServiceState() { return serviceState; }

    void setServiceState(int value) { this.serviceState = value; }

    int getLteDuplexMode() { return lteDuplexMode; }

    void setLteDuplexMode(int value) { this.lteDuplexMode = value; }

    int getUserInteraction() { return userInteraction; }

    void setUserInteraction(int value) { this.userInteraction = value; }

    int getDozeMode() { return dozeMode; }

    void setDozeMode(int value) { this.dozeMode = value; }

    int getNetworkRestrictions() { return networkRestrictions; }

    void setNetworkRestrictions(int value) { this.networkRestrictions = value; }

    int getCallState() { return callState; }

    void setCallState(int value) { this.callState = value; }

    int getNrState() { return nrState; }

    void setNrState(int value) { this.nrState = value; }

    int getEndcState() { return endcState; }

    void setEndcState(int value) { this.endcState = value; }

    int getNrFreqRange() { return nrFreqRange; }

    void setNrFreqRange(int value) { this.nrFreqRange = value; }

    String getServiceStateInfo() { return serviceStateInfo; }

    void setServiceStateInfo(String value) { this.serviceStateInfo = value; }

    String getServiceStateString() { return serviceStateString; }

    void setServiceStateString(String value) { this.serviceStateString = value; }

    int getCellListSize() { return cellListSize; }

    void setCellListSize(int value) { this.cellListSize = value; }

    String getCellBandwidths() { return cellBandwidths; }

    void setCellBandwidths(String value) { this.cellBandwidths = value; }

    int getLteCAState() { return lteCAState; }

    void setLteCAState(int value) { this.lteCAState = value; }

    int getDataDeviceSettings() { return dataDeviceSettings; }

    void setDataDeviceSettings(int value) { this.dataDeviceSettings = value; }

    int getTetheringStatus() { return tetheringStatus; }

    void setTetheringStatus(int value) { this.tetheringStatus = value; }

    TTQoSThroughputResult getTpResult() { return tpResult; }

    /**
     * Replaces the initial empty instance; passing null makes getTpResult return null. The same
     * holds for the server-response and ping setters below.
     */
    void setTpResult(TTQoSThroughputResult value) { this.tpResult = value; }

    TTQoSServerResponseResult getSrResult() { return srResult; }

    void setSrResult(TTQoSServerResponseResult value) { this.srResult = value; }

    TTQoSPingResult getPingResult() { return pingResult; }

    void setPingResult(TTQoSPingResult value) { this.pingResult = value; }

    String getDnsList() { return dnsList; }

    void setDnsList(String value) { this.dnsList = value; }

    int getAirplaneMode() { return airplaneMode; }

    void setAirplaneMode(int value) { this.airplaneMode = value; }

    int getDisplayedNetworkType() { return displayedNetworkType; }

    void setDisplayedNetworkType(int value) { this.displayedNetworkType = value; }

    TUSignalStrength getTuSignalStrength() { return tuSignalStrength; }

    void setTuSignalStrength(TUSignalStrength value) { this.tuSignalStrength = value; }

    List<TUVisibleCellInfo> getVisibleCells() { return visibleCells; }

    void setVisibleCells(List<TUVisibleCellInfo> value) { this.visibleCells = value; }

    int getLocationAccuracy() { return locationAccuracy; }

    void setLocationAccuracy(int value) { this.locationAccuracy = value; }

    String getNetworkRegInfo() { return networkRegInfo; }

    void setNetworkRegInfo(String value) { this.networkRegInfo = value; }

    /**
     * Returns an int code rather than a boolean, so it can hold the not-performed code until set.
     */
    int isIgnoringBatteryOptimization() { return isIgnoringBatteryOptimization; }

    void setIsIgnoringBatteryOptimization(int value) { this.isIgnoringBatteryOptimization = value; }

    float getLightReading() { return lightReading; }

    void setLightReading(float value) { this.lightReading = value; }

    int getLightSensorAccuracy() { return lightSensorAccuracy; }

    void setLightSensorAccuracy(int value) { this.lightSensorAccuracy = value; }

    String getThrottlingDetectionConfig() { return throttlingDetectionConfig; }

    void setThrottlingDetectionConfig(String value) { this.throttlingDetectionConfig = value; }

    /**
     * Both times since the last server-response and throughput tests start at the not-performed
     * code and change only through these setters.
     */
    long getTimeSinceLastSRTest() { return timeSinceLastSRTest; }

    void setTimeSinceLastSRTest(long value) { this.timeSinceLastSRTest = value; }

    long getTimeSinceLastTPTest() { return timeSinceLastTPTest; }

    void setTimeSinceLastTPTest(long value) { this.timeSinceLastTPTest = value; }
}
