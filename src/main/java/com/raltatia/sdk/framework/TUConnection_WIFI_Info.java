/*
 * Captures the current Wi-Fi connection's identifiers and radio properties once, at construction,
 * and exposes them through getters. Every field starts at a "not performed" default. The
 * constructor leaves those defaults when the state is UNKNOWN. It switches every field to an error
 * value through setErrorFields when the WifiManager or the connection info is unavailable.
 * Otherwise it fills each field from a TUConnectionInformation helper. Scan results are fetched
 * only when scan permission is held, and may be null when passed on.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

class TUConnection_WIFI_Info extends TUConnection_Info {

    private static final String TAG = "TUConnection_WIFI_Info";
    /**
     * These "not performed" defaults survive only when the constructor returns early for an
     * UNKNOWN state; every other path overwrites them.
     */
    private String BSSID = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String SSID = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int WifiFreq = T_StaticDefaultValues.getDefaultErrorCode();

    private int channelWidth = TUEnums.WIFI_CHANNEL_WIDTH.NOT_PERFORMED.getValue();
    private int wifiStandard = TUEnums.WIFI_STANDARD.NOT_PERFORMED.getValue();
    private String provisionerName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int wifiSecurityType = TUEnums.WIFI_SECURITY_TYPE.NOT_PERFORMED.getValue();


    public TUConnection_WIFI_Info(Context context, long connectionStartTime, TUConnectivityState networkType) {
        // The third argument is true exactly when networkType is UNKNOWN, which is the same case
        // in which the constructor stops on the next line.
        super(connectionStartTime, networkType, networkType == TUConnectivityState.UNKNOWN);

        if(networkType == TUConnectivityState.UNKNOWN) return;

        TUWifiManager wifiManager = TUWifiManager.getInstance(context);
        if (!wifiManager.hasWifiManager()){
            setErrorFields();
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG,
                    "WifiManager system service could not be acquired when creating WiFi info object", null);
            return;
        }

        // scanResults stays null without scan permission or after an exception, and the frequency
        // and channel-width helpers below then receive null.
        List<ScanResult> scanResults = null;
        WifiInfo currentWifiInfo = null;

        boolean hasScanPermissions = TUUtilityFunctions.hasPermissionsForWifiScan(context);
        try {
           currentWifiInfo = wifiManager.getConnectionInfo();
           if(hasScanPermissions){
               scanResults = wifiManager.getScanResults();
           }
        } catch (TUWifiManagerException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "TUWifiManagerException failed to get WifiInfo: " + e.getMessage(), e);
        }

        if(currentWifiInfo == null) {
            setErrorFields();
            return;
        }

        // BSSID must be set before channelWidth, because the channel-width lookup matches against
        // it.
        BSSID = TUConnectionInformation.getDeviceBssid(context, currentWifiInfo);
        SSID = TUConnectionInformation.getDeviceSsid(context, currentWifiInfo);
        WifiFreq = TUConnectionInformation.getCurrentConnectedWifiFrequency(context, currentWifiInfo, scanResults);
        channelWidth = TUConnectionInformation.getWifiChannelWidth(context, scanResults,
                hasScanPermissions, BSSID);
        wifiStandard = TUConnectionInformation.getWifiStandard(context, currentWifiInfo);
        provisionerName = TUConnectionInformation.getWifiProvisionerName(context, currentWifiInfo);
        wifiSecurityType = TUConnectionInformation.getWifiSecurityType(currentWifiInfo);
    }

    /**
     * Unlike the standard and security type, channelWidth is set to UNKNOWN here rather than an
     * ERROR value.
     */
    private void setErrorFields(){
        BSSID = T_StaticDefaultValues.getDefaultErrorCodeString();
        SSID = T_StaticDefaultValues.getDefaultErrorCodeString();
        WifiFreq = T_StaticDefaultValues.getDefaultErrorCode();

        channelWidth = TUEnums.WIFI_CHANNEL_WIDTH.UNKNOWN.getValue();
        wifiStandard = TUEnums.WIFI_STANDARD.ERROR.getValue();
        provisionerName = T_StaticDefaultValues.getDefaultErrorCodeString();
        wifiSecurityType = TUEnums.WIFI_SECURITY_TYPE.ERROR.getValue();
    }


    public String getBSSID() {
        return BSSID;
    }
    public int getChannelWidth() {
        return channelWidth;
    }
    public String getProvisionerName() {
        return provisionerName;
    }
    public String getSSID() {
        return SSID;
    }
    public int getWifiFreq() {
        return WifiFreq;
    }
    public int getWifiSecurityType() {
        return wifiSecurityType;
    }
    public int getWifiStandard() {
        return wifiStandard;
    }
}
