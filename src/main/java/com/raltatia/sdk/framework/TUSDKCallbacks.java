/*
 * Builds every broadcast action and extra name the SDK uses by appending a suffix to one package
 * prefix. Each suffix is the method name without its get prefix, so getWifiStandard gives
 * com.raltatia.sdk.framework.WifiStandard. Actions and extras share this one namespace, so each
 * suffix must stay unique and unchanged for senders and receivers to agree.
 */
package com.raltatia.sdk.framework;

/**
 * Names of the broadcasts the SDK sends (actions) and of the extras they carry. Listeners in the
 * app and in other SDK instances match on these exact strings.
 */
public class TUSDKCallbacks {
    /**
     * Changing the prefix renames every action and extra at once. For example, getLacExtra()
     * yields com.raltatia.sdk.framework.LacExtra.
     */
    private static final String PREFIX = "com.raltatia.sdk.framework.";

    public static String getAuthTimeExtra() { return PREFIX + "AuthTimeExtra"; }

    public static String getBandwidthExtra() { return PREFIX + "BandwidthExtra"; }

    public static String getBsicExtra() { return PREFIX + "BsicExtra"; }

    public static String getBssidExtra() { return PREFIX + "BssidExtra"; }

    public static String getCPID() { return PREFIX + "CPID"; }

    public static String getCellBands() { return PREFIX + "CellBands"; }

    public static String getCellConnectionStatus() { return PREFIX + "CellConnectionStatus"; }

    public static String getCellType() { return PREFIX + "CellType"; }

    public static String getCidExtra() { return PREFIX + "CidExtra"; }

    public static String getConnectivityChangedTime_Extra() { return PREFIX + "ConnectivityChangedTime_Extra"; }

    public static String getConnectivityChangedType_Extra() { return PREFIX + "ConnectivityChangedType_Extra"; }

    /**
     * Action names end in Action or _Action and extras in Extra or _Extra, but several keys, such
     * as CellType and LocAge, have no such ending. The ending is part of the string, so a listener
     * must use it exactly.
     */
    public static String getConnectivityChanged_Action() { return PREFIX + "ConnectivityChanged_Action"; }

    public static String getDKValidationCompleteAction() { return PREFIX + "DKValidationCompleteAction"; }

    public static String getDKValidationSuccessExtra() { return PREFIX + "DKValidationSuccessExtra"; }

    public static String getDeploymentKeyReceivedAction() { return PREFIX + "DeploymentKeyReceivedAction"; }

    public static String getDeploymentKeyReceivedSuccessExtra() { return PREFIX + "DeploymentKeyReceivedSuccessExtra"; }

    public static String getDhcpResponseTimeExtra() { return PREFIX + "DhcpResponseTimeExtra"; }

    public static String getEqHomePlmnList() { return PREFIX + "EqHomePlmnList"; }

    public static String getExportCompleteSuccess_Extra() { return PREFIX + "ExportCompleteSuccess_Extra"; }

    public static String getExportComplete_Action() { return PREFIX + "ExportComplete_Action"; }

    public static String getExportDbEmpty_Extra() { return PREFIX + "ExportDbEmpty_Extra"; }

    public static String getExportFromStart_Extra() { return PREFIX + "ExportFromStart_Extra"; }

    public static String getLacExtra() { return PREFIX + "LacExtra"; }

    public static String getLocAge() { return PREFIX + "LocAge"; }

    public static String getLocUptodate() { return PREFIX + "LocUptodate"; }

    public static String getLocationChangedAction() { return PREFIX + "LocationChangedAction"; }

    public static String getLocationServiceConnected() { return PREFIX + "LocationServiceConnected"; }

    /**
     * The action and extra here differ only in their _Action and _Extra endings, so using the
     * wrong getter sends or reads a different key.
     */
    public static String getMaximumDBFileSizeLimitExceeded_Action() { return PREFIX + "MaximumDBFileSizeLimitExceeded_Action"; }

    public static String getMaximumDBFileSizeLimitExceeded_Extra() { return PREFIX + "MaximumDBFileSizeLimitExceeded_Extra"; }

    public static String getMccCell() { return PREFIX + "MccCell"; }

    public static String getMccExtra() { return PREFIX + "MccExtra"; }

    public static String getMeterednessExtra() { return PREFIX + "MeterednessExtra"; }

    public static String getMncCell() { return PREFIX + "MncCell"; }

    public static String getMncExtra() { return PREFIX + "MncExtra"; }

    public static String getMobileChannelExtra() { return PREFIX + "MobileChannelExtra"; }

    public static String getMobileDataAllowed() { return PREFIX + "MobileDataAllowed"; }

    public static String getMobileDataEnableReasons() { return PREFIX + "MobileDataEnableReasons"; }

    public static String getNetworkCapabilities() { return PREFIX + "NetworkCapabilities"; }

    public static String getNetworkConnectionType() { return PREFIX + "NetworkConnectionType"; }

    public static String getNrBearer() { return PREFIX + "NrBearer"; }

    public static String getPSCExtra() { return PREFIX + "PSCExtra"; }

    public static String getPciExtra() { return PREFIX + "PciExtra"; }

    /**
     * PlmnList and EqHomePlmnList are separate keys. Matching is on the exact string, so sharing a
     * tail does not link them.
     */
    public static String getPlmnList() { return PREFIX + "PlmnList"; }

    public static String getPreferredNetworkType() { return PREFIX + "PreferredNetworkType"; }

    public static String getServiceProviderExtra() { return PREFIX + "ServiceProviderExtra"; }

    public static String getSsidExtra() { return PREFIX + "SsidExtra"; }

    public static String getTechExtra() { return PREFIX + "TechExtra"; }

    public static String getTzoneExtra() { return PREFIX + "TzoneExtra"; }

    /**
     * The request and response actions differ only in their last word. The five extra names that
     * follow all start with UninitializeAlternateSDK_.
     */
    public static String getUninitializeAlternateSDKRequestAction() { return PREFIX + "UninitializeAlternateSDKRequestAction"; }

    public static String getUninitializeAlternateSDKResponseAction() { return PREFIX + "UninitializeAlternateSDKResponseAction"; }

    public static String getUninitializeAlternateSDK_IS_DK_EXTRA() { return PREFIX + "UninitializeAlternateSDK_IS_DK_EXTRA"; }

    public static String getUninitializeAlternateSDK_KEY_EXTRA() { return PREFIX + "UninitializeAlternateSDK_KEY_EXTRA"; }

    public static String getUninitializeAlternateSDK_PACKAGE_EXTRA() { return PREFIX + "UninitializeAlternateSDK_PACKAGE_EXTRA"; }

    public static String getUninitializeAlternateSDK_REFERRER_EXTRA() { return PREFIX + "UninitializeAlternateSDK_REFERRER_EXTRA"; }

    public static String getUninitializeAlternateSDK_SDK_ID_EXTRA() { return PREFIX + "UninitializeAlternateSDK_SDK_ID_EXTRA"; }

    public static String getWifiChannelWidth() { return PREFIX + "WifiChannelWidth"; }

    public static String getWifiFreqExtra() { return PREFIX + "WifiFreqExtra"; }

    public static String getWifiKeyLocation() { return PREFIX + "WifiKeyLocation"; }

    public static String getWifiKeyScan() { return PREFIX + "WifiKeyScan"; }

    public static String getWifiKeyTimestamp() { return PREFIX + "WifiKeyTimestamp"; }

    public static String getWifiSecurityType() { return PREFIX + "WifiSecurityType"; }

    public static String getWifiServiceProvider() { return PREFIX + "WifiServiceProvider"; }

    /**
     * Each result is a compile-time constant, so every call returns the same interned string.
     */
    public static String getWifiStandard() { return PREFIX + "WifiStandard"; }

}
