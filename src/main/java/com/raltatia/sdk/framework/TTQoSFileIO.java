/*
 * Holds static state shared by the active tests and the helpers that read it. The stop and
 * connection-changed flags are set from one thread and polled by delayLoop and getByteCounters in
 * another. updateBundleWithDeviceStateInformation must run before getByteCounters, because it
 * records the starting traffic counters that getByteCounters subtracts. All of this state is
 * static, so only one test's counters can be tracked at a time.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.telephony.CellInfo;

import java.util.List;

/**
 * State shared by the active tests: the stop flag for video and traceroute tests, the
 * connection-changed flag, the device and service state written into a test's result, and the
 * byte counters read around it.
 */
class TTQoSFileIO {
    private static final String TAG = "TTQoSFileIO";
    /**
     * The broadcast sent by broadCastStartingTest uses this action and extra name, and receivers
     * must match these exact strings.
     */
    static final String TEST_STARTING_ACTION = "com.raltatia.sdk.framework.TEST_STARTING";
    static final String TEST_STARTING_IS_QOS_EXTRA = "TEST_STARTING_IS_QOS";

    /** Told when the connection changes during a test. */
    interface OnConnectionListener {
        void onConnectionChanged();
    }

    /**
     * Both flags are volatile so a write from another thread is seen by the polling loop without
     * locking.
     */
    private static volatile boolean stopVideoTRTest = false;
    private static volatile boolean connectionChanged = false;
    /**
     * Read through a local copy in setConnectionChanged, so a concurrent reset to null between the
     * null check and the call cannot throw.
     */
    private static OnConnectionListener connectionListener;
    /**
     * Written at test start and read by getByteCounters; a second test starting before the first
     * reads its counters overwrites them.
     */
    private static long startTx, startRx, startTxPackets, startRxPackets;
    private static boolean startMobile;

    static boolean getStopVideoTRTest() { return stopVideoTRTest; }

    static void setStopVideoTRTest(boolean stop) { stopVideoTRTest = stop; }

    static void setOnConnectionListener(OnConnectionListener listener) { connectionListener = listener; }

    /**
     * The flag stays set until it is cleared with false. The listener is told only on a change to
     * true; clearing the flag notifies nobody.
     */
    static void setConnectionChanged(boolean changed) {
        connectionChanged = changed;
        OnConnectionListener listener = connectionListener;
        if (changed && listener != null) listener.onConnectionChanged();
    }

    static boolean isConnectionChanged() { return connectionChanged; }

    /** Waits the given milliseconds, ending early when the connection changes or tests are stopped. */
    static void delayLoop(int millis) {
        // A negative delay becomes zero, so the method returns at once.
        long end = System.currentTimeMillis() + Math.max(0, millis);
        while (System.currentTimeMillis() < end && !connectionChanged && !stopVideoTRTest) {
            try {
                // Sleeps in slices of at most 100 ms so a flag change is seen within about that
                // time. For 250 ms it sleeps 100, 100 and then 50. The lower bound of 1 keeps each
                // slice positive.
                Thread.sleep(Math.min(100, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                // Restores the interrupt status, which sleep clears, so the caller can still see
                // the interruption.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Tells listeners that an active test (QoS, or video when false) is about to start. */
    static void broadCastStartingTest(Context context, boolean isQoS) {
        Intent intent = new Intent(TEST_STARTING_ACTION);
        intent.putExtra(TEST_STARTING_IS_QOS_EXTRA, isQoS);
        TUBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** 1 when per-app traffic counts are available, 2 when only the device totals are, 0 neither. */
    static int getTrafficStatSupportOperation(int uid) {
        // The per-app receive counter is probed first; only if it reports UNSUPPORTED is the
        // device total tried.
        if (TrafficStats.getUidRxBytes(uid) != TrafficStats.UNSUPPORTED) return 1;
        if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED) return 2;
        return 0;
    }

    /** Bytes received (or sent) so far, counted as getTrafficStatSupportOperation allows; -1 if none. */
    static long getTrafficStats(boolean received, int useStat, int uid) {
        // The useStat codes are the ones returned by getTrafficStatSupportOperation; code 0 or any
        // other value returns -1.
        if (useStat == 1) return received ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid);
        if (useStat == 2) return received ? TrafficStats.getTotalRxBytes() : TrafficStats.getTotalTxBytes();
        return -1;
    }

    /**
     * Writes the device state at the start of a test into its result and notes the byte counters,
     * so getByteCounters can report what the test moved.
     */
    static void updateBundleWithDeviceStateInformation(TNAT_SDK_QOS_Result result, Context context, TUConnectivityState state,
                                                       List<CellInfo> cellInfoList, boolean airplaneModeOn) {
        // The counter set, mobile or total, is chosen once here and reused by getByteCounters.
        // Both readings then come from the same counters even if the connection type changes
        // during the test.
        startMobile = TUUtilityFunctions.isMobileConnectionType(state);
        startTx = startMobile ? TrafficStats.getMobileTxBytes() : TrafficStats.getTotalTxBytes();
        startRx = startMobile ? TrafficStats.getMobileRxBytes() : TrafficStats.getTotalRxBytes();
        startTxPackets = startMobile ? TrafficStats.getMobileTxPackets() : TrafficStats.getTotalTxPackets();
        startRxPackets = startMobile ? TrafficStats.getMobileRxPackets() : TrafficStats.getTotalRxPackets();
        // The counters are recorded before this block, so a failure in any lookup below still
        // leaves byte counting intact. An exception skips the remaining setters, and those fields
        // keep whatever value the result already had.
        try {
            int[] bandwidth = TUConnectionInformation.getLinkBandwidth(context, state);
            result.setDownLinkBandwidth(bandwidth[0]);
            result.setUpLinkBandwidth(bandwidth[1]);
            result.setDnsList(TUConnectionInformation.getDNSList(context, state));
            result.setVpnConnected(TUConnectionInformation.isVPNConnected(context));
            result.setNetworkRestrictions(TUDeviceMetrics.getNetworkRestrictions(context));
            result.setAppState(TNAT_SDK_BackgroundCheck.getAppState());
            result.setUserInteraction(TUDeviceMetrics.getUserInteraction(context));
            result.setDozeMode(TUDeviceMetrics.getDozeState(context));
            result.setIsIgnoringBatteryOptimization(TUDeviceMetrics.isIgnoringBatteryOptimization(context));
            result.setCallState(TUConnectionInformation.getCallState(context));
            result.setDataDeviceSettings(TUConnectionInformation.getMobileDataSetting(context));
            result.setTetheringStatus(TUConnectionInformation.getTetheringState(context));
            result.setAirplaneMode(airplaneModeOn ? 1 : 0);
            result.setCellListSize(TUConnectionInformation.getCellCount(context, cellInfoList,
                    TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(context, true)));
            result.setDisplayedNetworkType(TUConnectionInformation.getDisplayedNetworkType().getValue());
            result.setLocationArrayString(TNAT_LISTENER_Location.getFormatedLastKnownLocationInfo());
            result.setLocationAge(TNAT_LISTENER_Location.getLastLocationAge());
            result.setLocationUpToDate(TNAT_LISTENER_Location.getUpToDateLocation());
            int[] permissions = TUUtilityFunctions.getAllPermissionGrantedStatus();
            result.setPermissionsGrantedStatus(permissions);
            result.setLocationAccuracy(TUUtilityFunctions.getLocationAccuracyAuthorization(permissions[0], permissions[1]));
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Device state incomplete: " + e.getMessage());
        }
    }

    /** Writes the service state (voice state, NR, carrier aggregation...) into the result. */
    static void updateBundleWithServiceStateInformation(TNAT_SDK_QOS_Result result, Context context, int downloadTestStatus) {
        // Unlike the device state, nothing here is caught; a failing lookup propagates to the
        // caller and leaves later fields unset.
        TUServiceState serviceState = TUConnectionInformation.getServiceStateData(context);
        result.setDeviceServiceState(serviceState.getServiceState());
        result.setServiceState(serviceState.getVoiceServiceState());
        result.setLteDuplexMode(serviceState.getLteCADuplexMode());
        result.setNrState(serviceState.getNrState());
        result.setEndcState(serviceState.getEndcAvailable());
        result.setNrFreqRange(serviceState.getNrFrequencyRange());
        result.setServiceStateInfo(serviceState.getServiceStateInfo());
        result.setServiceStateString(serviceState.getServiceStateString());
        result.setCellBandwidths(serviceState.getCellBandwidthsString());
        result.setLteCAState(serviceState.getLteUsingCA());
        result.setNetworkRegInfo(serviceState.getNetworkRegInfoString(downloadTestStatus));
    }

    /** The bytes and packets moved since the test started, on the connection it started on. */
    static void getByteCounters(TNAT_SDK_QOS_Result result, TUConnectivityState state) {
        boolean mobile = startMobile;
        long tx = mobile ? TrafficStats.getMobileTxBytes() : TrafficStats.getTotalTxBytes();
        long rx = mobile ? TrafficStats.getMobileRxBytes() : TrafficStats.getTotalRxBytes();
        long txPackets = mobile ? TrafficStats.getMobileTxPackets() : TrafficStats.getTotalTxPackets();
        long rxPackets = mobile ? TrafficStats.getMobileRxPackets() : TrafficStats.getTotalRxPackets();
        // Every value is replaced by the error code if a counter went backwards, if a start
        // reading was negative (UNSUPPORTED is -1), or if the connection changed. For example, a
        // start of 1000 received bytes and a current 1500 gives 500. The packet counts are not
        // checked separately; they follow the byte check.
        boolean valid = tx >= startTx && rx >= startRx && startTx >= 0 && startRx >= 0 && !connectionChanged;
        long error = T_StaticDefaultValues.getDefaultErrorCode();
        result.setQoSTxBytes(valid ? tx - startTx : error);
        result.setQoSRxBytes(valid ? rx - startRx : error);
        result.setQoSTxPackets(valid ? txPackets - startTxPackets : error);
        result.setQoSRxPackets(valid ? rxPackets - startRxPackets : error);
    }
}
