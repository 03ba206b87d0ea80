package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * Maps the current connection and configuration to the arguments TUMonthlyQuota needs to charge
 * tests against monthly quotas.
 */
class TNAT_SDK_MonthlyQuota
{

    public TNAT_SDK_MonthlyQuota() {}

    /**
     * Adjust monthly quota usage for testing
     * @param context context
     * @param qosCount number of QOS tests to be performed during Speedrecorder - Acts as TT
     * @param trafficSize in Bytes - The size of traffic to send and receive per test - Acts as TT & Video
     * @return true if adjusted successfully, false otherwise - Acts as TT & Video
     */
    public static boolean adjustMonthlyQuotaForSRTest(Context context, int qosCount, int trafficSize)
    {
        boolean connectionOnMobile = false;
        // The first traceroute hop depends on the connection type, with separate WiFi and cellular
        // settings.
        int startPingNumber = TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteFirstWiFiHop;
        // Mobile is checked first, so a device on both mobile and WiFi is charged to the mobile
        // quota.
        if (TUConnectionInformation.isOnMobile(context))
        {
            startPingNumber = TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteFirstCellularHop;
            connectionOnMobile = true;
        }
        else if (!TUConnectionInformation.isOnWifi(context, TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi))
        {
            // Neither mobile nor WiFi (nor Ethernet when counted as WiFi) means no quota applies,
            // so the test is refused.
            return false;
        }

        return
                TUMonthlyQuota.adjustMonthlyQuotaForSRTest(
                        context,
                        qosCount,
                        trafficSize,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpEnabled,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTestCount,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTestSize,
                        TNAT_INTERNAL_Globals.getConfiguration().enableTracerouteWithServerResponseTest,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteTestCount,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteMaxHopCount - (startPingNumber - 1),
                        connectionOnMobile);
    }

    /**
     * Adjust Throughput Monthly Quota usage for a throughput test
     * @param context context
     * @param testSize test size
     * @param maxThroughputTestsPerTrigger tests per trigger
     * @param trafficSize in Bytes - The size of traffic to send and receive per test - Acts as TT
     * @param updateDatabase true if database needs to be updated, false otherwise
     * @return true if adjusted successfully, false otherwise - Acts as TT
     */
    public static boolean adjustMonthlyQuotaForThroughputTest(
            Context context,
            TTQoSTestSize testSize,
            int maxThroughputTestsPerTrigger,
            int trafficSize,
            boolean updateDatabase)
    {
        boolean connectionOnMobile = false;
        int startPingNumber = TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteFirstWiFiHop;
        if (TUConnectionInformation.isOnMobile(context))
        {
            startPingNumber = TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteFirstCellularHop;
            connectionOnMobile = true;
        }
        else if (!TUConnectionInformation.isOnWifi(context, TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi))
        {
            return false;
        }
        // Upload and download sizes come from the test object built for this size, so the charge
        // matches the bytes the test will transfer.
        TTQoSTestObject qos = new TTQoSTestObject(testSize);
        long upSize = qos.getUploadBytes2Send();

        long downSize = qos.getBytes2Download();

        return
                TUMonthlyQuota.adjustMonthlyQuotaForThroughputTest(
                        context,
                        maxThroughputTestsPerTrigger,
                        trafficSize,
                        downSize,
                        upSize,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpEnabled,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTestCount,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTestSize,
                        TNAT_INTERNAL_Globals.getConfiguration().enableTracerouteWithServerResponseTest,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteTestCount,
                        TNAT_INTERNAL_Globals.getConfiguration().icmpTracerouteMaxHopCount - (startPingNumber - 1),
                        updateDatabase,
                        connectionOnMobile);
    }

    /**
     * Adjust video monthly quota usage for a single video test
     * @param context context
     * @param trafficSize in Bytes - The size of traffic to send and receive per test - Acts as TT & Video
     * @param updateDatabase true if database needs to be updated, false otherwise  - Acts as TT & Video
     * @return true if adjusted successfully, false otherwise  - Acts as TT & Video
     */
    public static boolean adjustVideoMonthlyQuota(Context context, long trafficSize, boolean updateDatabase)
    {
        boolean mobile = false;
        if (TUConnectionInformation.isOnMobile(context))
        {
            mobile = true;
        }
        else if (!TUConnectionInformation.isOnWifi(context, TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi))
        {
            return false;
        }

        TNAT_SDK_ConfigurationContainer config = TNAT_INTERNAL_Globals.getConfiguration();
        // The limit and the preference key must both come from the same network type so usage is
        // read and written against the matching quota.
        long monthlyLimit = mobile ? config.videoCellularMonthlyQuota : config.videoWifiMonthlyQuota;
        String prefKey = mobile ? "CurrentMonthlyCellUsageVIDEO" : "w_limit_1";
        return
                TUMonthlyQuota.adjustVideoMonthlyQuota(context, trafficSize, monthlyLimit, prefKey, updateDatabase);

    }


    /**
     * Remove last tested video amount from monthly video quota
     * @param context context
     * @param trafficSize in Bytes
     */
    public static void removeLastVideoTestFromVideoQuotaUsed(Context context, long trafficSize)
    {
        // These keys must match the ones in adjustVideoMonthlyQuota, or the removal would apply to
        // a different counter than the one charged.
        String prefKey = "w_limit_1";
        if (TUConnectionInformation.isOnMobile(context))
        {
            prefKey = "CurrentMonthlyCellUsageVIDEO";
        }
        else if (!TUConnectionInformation.isOnWifi(context, TNAT_INTERNAL_Globals.getConfiguration().enableEthernetAsWiFi))
        {
            // Without mobile or WiFi nothing is removed, which mirrors the refusal when adjusting.
            return;
        }

        // Uses the network type at call time; if it changed since the test was charged, the amount
        // comes off the other quota.
        TUMonthlyQuota.removeLastVideoTestFromVideoQuotaUsed(context, trafficSize, prefKey);
    }
}
