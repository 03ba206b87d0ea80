package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.TimeZone;

/**
 * Follows the device's connection. On each system connectivity change it reads the current
 * connection (Wi-Fi access point or serving cell and the network's properties) and, when that is a
 * different connection from the last one, sends the SDK's connectivity-changed broadcast with
 * every value as an extra; TNAT_SDK_Helper turns it into a "Connection" row.
 */
class TUConnectivityReceiver {
    private static final String TAG = "TUConnectivityReceiver";
    private static final int NP = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private static BroadcastReceiver receiver;
    private static boolean collectIds = true;

    // The last connection seen.
    private static long sTimestamp = 0;
    private static long lastCid = NP;
    private static int lastLac = NP, lastTech = NP, lastPci = NP, lastPsc = NP, lastCpid = NP, lastBsic = NP, lastChannel = NP, lastBandwidth = NP, lastMeteredness = NP;
    private static String lastBssid = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private static TUConnectivityState lastState = TUConnectivityState.UNKNOWN;

    static synchronized void setUpConnectivityReceiver(Context context, boolean collectDeviceIds) {
        collectIds = collectDeviceIds;
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context ctx, Intent intent) {
                TNAT_SDK_HandlerThread.postTask(new Runnable() {
                    @Override
                    public void run() {
                        long now = System.currentTimeMillis();
                        TUConnectivityState state = TUConnectionInformation.getConnectivityState(ctx);
                        checkConnectivityState(ctx, insertCurrentConnectionDataToObject(ctx, now, state));
                    }
                });
            }
        };
        TUUtilityFunctions.registerContextRegisteredBroadcastReceiver(context, receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), TNAT_SDK_HandlerThread.getMainSDKHandler(), Context.RECEIVER_EXPORTED);
    }

    static synchronized void removeConnectivityReceiver(Context context) {
        if (receiver == null) return;
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        receiver = null;
    }

    /** When the last connection was recorded (milliseconds). */
    static long getsTimestamp() { return sTimestamp; }

    /** Records a connection written elsewhere as the last one seen. */
    static synchronized void updateConnDataExternal(long timestamp, long cid, int lac, int tech, int pci, int psc, int cpid, int bsic,
                                                    int mobileChannel, int bandwidth, String bssid, int meteredness, TUConnectivityState state) {
        sTimestamp = timestamp;
        lastCid = cid;
        lastLac = lac;
        lastTech = tech;
        lastPci = pci;
        lastPsc = psc;
        lastCpid = cpid;
        lastBsic = bsic;
        lastChannel = mobileChannel;
        lastBandwidth = bandwidth;
        lastBssid = bssid;
        lastMeteredness = meteredness;
        lastState = state;
    }

    private static synchronized boolean isSameConnection(TUConnection_Result_Container c) {
        return c.getCONN_TYPE() == lastState && c.getCID() == lastCid && c.getLAC() == lastLac && c.getTECH() == lastTech
                && c.getPCI() == lastPci && c.getPSC() == lastPsc && c.getCPID() == lastCpid && c.getBSIC() == lastBsic
                && c.getMobileChannel() == lastChannel && c.getBANDWIDTH() == lastBandwidth && c.getMeteredness() == lastMeteredness
                && String.valueOf(c.getBSSID()).equals(String.valueOf(lastBssid));
    }

    /** Sends the connectivity-changed broadcast when the connection differs from the last one. */
    static void checkConnectivityState(Context context, TUConnection_Result_Container c) {
        if (c == null || isSameConnection(c)) return;
        updateConnDataExternal(c.getSCTS(), c.getCID(), c.getLAC(), c.getTECH(), c.getPCI(), c.getPSC(), c.getCPID(), c.getBSIC(),
                c.getMobileChannel(), c.getBANDWIDTH(), c.getBSSID(), c.getMeteredness(), c.getCONN_TYPE());
        Bundle b = new Bundle();
        b.putInt(TUSDKCallbacks.getConnectivityChangedType_Extra(), c.getCONN_TYPE().getRepNumber());
        b.putInt(TUSDKCallbacks.getTechExtra(), c.getTECH());
        b.putString(TUSDKCallbacks.getServiceProviderExtra(), c.getSP());
        b.putLong(TUSDKCallbacks.getConnectivityChangedTime_Extra(), c.getSCTS());
        b.putLong(TUSDKCallbacks.getCidExtra(), c.getCID());
        b.putInt(TUSDKCallbacks.getLacExtra(), c.getLAC());
        b.putString(TUSDKCallbacks.getBssidExtra(), c.getBSSID());
        b.putString(TUSDKCallbacks.getSsidExtra(), c.getSSID());
        b.putLong(TUSDKCallbacks.getDhcpResponseTimeExtra(), c.getDHCPResponseTime());
        b.putLong(TUSDKCallbacks.getAuthTimeExtra(), c.getAuthenticationTime());
        b.putString(TUSDKCallbacks.getMccExtra(), c.getMCC());
        b.putString(TUSDKCallbacks.getMncExtra(), c.getMNC());
        b.putInt(TUSDKCallbacks.getTzoneExtra(), c.getTZONE());
        b.putInt(TUSDKCallbacks.getPciExtra(), c.getPCI());
        b.putInt(TUSDKCallbacks.getMobileChannelExtra(), c.getMobileChannel());
        b.putInt(TUSDKCallbacks.getWifiFreqExtra(), c.getWifiFreq());
        b.putInt(TUSDKCallbacks.getBsicExtra(), c.getBSIC());
        b.putInt(TUSDKCallbacks.getPSCExtra(), c.getPSC());
        b.putInt(TUSDKCallbacks.getBandwidthExtra(), c.getBANDWIDTH());
        b.putInt(TUSDKCallbacks.getCPID(), c.getCPID());
        b.putString(TUSDKCallbacks.getMccCell(), c.getMCC_CELL());
        b.putString(TUSDKCallbacks.getMncCell(), c.getMNC_CELL());
        b.putInt(TUSDKCallbacks.getCellType(), c.getCellType());
        b.putInt(TUSDKCallbacks.getWifiChannelWidth(), c.getChannelWidth());
        b.putInt(TUSDKCallbacks.getMeterednessExtra(), c.getMeteredness());
        b.putString(TUSDKCallbacks.getCellBands(), c.getCELL_BANDS());
        b.putString(TUSDKCallbacks.getPlmnList(), c.getPLMN_LIST());
        b.putInt(TUSDKCallbacks.getWifiStandard(), c.getWifiStandard());
        b.putString(TUSDKCallbacks.getEqHomePlmnList(), c.getEqHomePlmnList());
        b.putString(TUSDKCallbacks.getWifiServiceProvider(), c.getWifiServiceProvider());
        b.putString(TUSDKCallbacks.getNetworkCapabilities(), c.getNetworkCapabilities());
        b.putInt(TUSDKCallbacks.getMobileDataAllowed(), c.getMobileDataAllowed());
        b.putString(TUSDKCallbacks.getMobileDataEnableReasons(), c.getMobileDataDisabledReasons());
        b.putInt(TUSDKCallbacks.getWifiSecurityType(), c.getWifiSecurityType());
        b.putInt(TUSDKCallbacks.getCellConnectionStatus(), c.getCellConnectionStatus());
        b.putInt(TUSDKCallbacks.getNrBearer(), c.getNRBearer());
        b.putString(TUSDKCallbacks.getNetworkConnectionType(), c.getNetworkConnectionType());
        b.putInt(TUSDKCallbacks.getPreferredNetworkType(), c.getPreferredNetworkMode());
        Intent intent = new Intent(TUSDKCallbacks.getConnectivityChanged_Action());
        intent.putExtras(b);
        TUBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The current connection, read now, as a connection record started at {@code timestamp}. */
    @SuppressLint("MissingPermission")
    static TUConnection_Result_Container insertCurrentConnectionDataToObject(Context context, long timestamp, TUConnectivityState state) {
        String npString = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        int tech = NP, lac = NP, pci = NP, channel = NP, wifiFreq = NP, bsic = NP, psc = NP, bandwidth = NP, cpid = NP, cellType = NP;
        int channelWidth = NP, wifiStandard = NP, wifiSecurityType = NP, cellConnectionStatus = NP, nrBearer = NP, mobileDataAllowed = NP;
        long cid = NP;
        String sp = npString, bssid = npString, ssid = npString, mcc = npString, mnc = npString, cellMcc = npString, cellMnc = npString;
        String cellBands = npString, plmnList = npString, wifiSp = npString, disabledReasons = npString, eqHome = npString;
        TelephonyManager tm = null;
        try {
            tm = TUTelephonyManager.getInstance().getTelephonyManager();
        } catch (Exception ignored) {
        }
        if (TUUtilityFunctions.isWifiConnectionType(state) && collectIds) {
            TUConnection_WIFI_Info wifi = new TUConnection_WIFI_Info(context, timestamp, state);
            bssid = wifi.getBSSID();
            ssid = wifi.getSSID();
            wifiFreq = wifi.getWifiFreq();
            channelWidth = wifi.getChannelWidth();
            wifiStandard = wifi.getWifiStandard();
            wifiSp = wifi.getProvisionerName();
            wifiSecurityType = wifi.getWifiSecurityType();
        } else if (TUUtilityFunctions.isMobileConnectionType(state) && tm != null) {
            TUConnectionTechnology technology = TUConnectionInformation.getMobileTechnology(TUConnectionInformation.getNetworkType(context, tm));
            tech = technology.getRepNumber();
            TU_SIM_Config dataSim = TUConfiguration.getDataSIM(context);
            boolean permission = TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(context, true);
            String[] mccMnc = TUConnectionInformation.getCurrentMCCandMNC(tm, permission, technology, TUConfiguration.isMultiSimActive(context), dataSim);
            mcc = mccMnc[0];
            mnc = mccMnc[1];
            sp = TUConnectionInformation.getCurrentServiceProvider(tm);
            if (collectIds) {
                List<CellInfo> cells = TUConnectionInformation.getAllCellInfo(context, tm);
                TU_Cell_Tower tower = TUConnectionInformation.getCellTowerInfo(cells, tm, TUConnectionInformation.getServiceStateData(context),
                        permission, mcc, mnc, technology, dataSim.getSlotID(), TUConfiguration.getSlotCount(context));
                cid = tower.getCID();
                lac = tower.getLAC();
                pci = tower.getPCI();
                psc = tower.getPSC();
                cpid = tower.getCPID();
                bsic = tower.getBSIC();
                channel = tower.getRFCN();
                bandwidth = tower.getBandwidth();
                cellMcc = tower.getMCC_CELL();
                cellMnc = tower.getMNC_CELL();
                cellType = tower.getCellType() == null ? NP : tower.getCellType().getId();
                cellBands = tower.getCellBands();
                plmnList = tower.getPlmnList();
                cellConnectionStatus = tower.getCellConnectionStatus();
                nrBearer = tower.getNrBearer();
            }
            mobileDataAllowed = TUConnectionInformation.getMobileDataAllowed(context, tm);
            disabledReasons = TUConnectionInformation.getMobileDataDisabledReasons(context, tm);
            eqHome = TUConnectionInformation.getEquivalentHomePlmns(context);
        }
        int timeZone = TimeZone.getDefault().getOffset(timestamp) / 60000;
        return new TUConnection_Result_Container(state, tech, sp, timestamp, cid, lac, bssid, ssid, NP, NP, mcc, mnc, timeZone, pci, channel,
                wifiFreq, bsic, psc, bandwidth, cpid, cellMcc, cellMnc, cellType, channelWidth,
                TUConnectionInformation.getNetworkMeterednessStatus(context, state), cellBands, plmnList, wifiStandard, eqHome, wifiSp,
                TUConnectionInformation.getNetworkCapabilities(context, state), mobileDataAllowed, disabledReasons, wifiSecurityType,
                cellConnectionStatus, nrBearer, TUConnectionInformation.getNetworkConnectionType(context),
                TUConnectionInformation.getPreferredNetworkMode(context));
    }
}
