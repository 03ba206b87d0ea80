/*
 * Tracks monthly data usage against a cellular or Wi-Fi quota, and a separate video quota, to
 * decide whether a network test may run. Each public entry point first rolls the 30-day period
 * over if it is due. It then estimates the test's traffic from packet and header sizes and passes
 * the estimate to canExecuteOperation. That method, under one lock, compares the estimate with the
 * remaining quota and can add it to the stored usage. Usage totals and period start times are kept
 * as strings in preference storage through TUConfiguration, keyed by tag.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

class TUMonthlyQuota {

    private static final int IPV4_HEADER_SIZE = 20;
    /**
     * The TCP header is taken as the same 20 bytes as the IPv4 header, so each TCP packet is
     * costed 40 bytes of headers.
     */
    private static final int TCP_HEADER = IPV4_HEADER_SIZE;
    private static final int UDP_HEADER = 8;
    private static final int ICMP_HEADER = 8;
    private static final int MAX_TCP_PAYLOAD_SIZE = 1500;

    /**
     * One quota period is 30 days, or 2,592,000,000 ms. The 1000L literal makes the product long,
     * since it exceeds int range. The field is not final, so changing it at run time affects every
     * later rollover check.
     */
    static long numberOfMillisecondsQuota = 1000L * 60 * 60 * 24 * 30;

    private static final Object canExecuteOperationObject = new Object();

    public TUMonthlyQuota() {}

    public static boolean adjustMonthlyQuotaForSRTest(
            Context context,
            int accuracyInitialMeasurements, int responseBytes,
            boolean runICMPTest, int badassPings, int icmpPackageSize,
            boolean runTracerouteTest, int accuracyMeasurements, int hops,
            boolean isMobile) {
        // Cellular and Wi-Fi usage are counted under separate preference keys, but resetQuota
        // zeroes both together.
        String quotaTag = isMobile ? "CurrentMonthlyCellUsage" :
                "w_limit_0";
        TNAT_SDK_ConfigurationContainer configuration = TNAT_INTERNAL_Globals.getConfiguration();
        long monthlyQuota = isMobile ?
                configuration.monthlyCellularQuota :
                configuration.monthlyWifiQuota;
        // Both networks roll over on the cellular start-time key, which resets the cellular and
        // Wi-Fi counters at once.
        hasSpecifiedPeriodofDaysElapsed(context, "MonthlyCellQuotaStartTime");
        // The estimate is the response test, plus ICMP pings when enabled, plus traceroute only
        // when ICMP and traceroute are both on. Passing true means the estimate is always debited
        // when it fits.
        return canExecuteOperation(context,
                roughResponseTestSize(accuracyInitialMeasurements, responseBytes)
                        + (runICMPTest ? getRoughICMPTestSize(
                        badassPings, icmpPackageSize) : 0)
                        + (runICMPTest && runTracerouteTest
                        ? getRoughTracerouteTestSize(
                        accuracyMeasurements, icmpPackageSize, hops) : 0L),
                true, monthlyQuota, quotaTag);
    }

    public static boolean adjustMonthlyQuotaForThroughputTest(
            Context context,
            int accuracyInitialMeasurements, int responseBytes,
            long maxFileDownloadSize, long maxFileUploadSize,
            boolean runICMPTest, int badassPings, int icmpPackageSize,
            boolean runTracerouteTest, int accuracyMeasurements, int hops,
            boolean willDoTest, boolean isMobile) {
        String quotaTag = isMobile ? "CurrentMonthlyCellUsage" :
                "w_limit_0";
        TNAT_SDK_ConfigurationContainer configuration = TNAT_INTERNAL_Globals.getConfiguration();
        long monthlyQuota = isMobile ?
                configuration.monthlyCellularQuota :
                configuration.monthlyWifiQuota;
        hasSpecifiedPeriodofDaysElapsed(context, "MonthlyCellQuotaStartTime");
        // This is the same sum as the server response path plus the download and upload estimates.
        // willDoTest decides whether the amount is debited or only checked.
        long tpTestSize = getTotalExpectedNetworkTraffic(
                accuracyInitialMeasurements, responseBytes,
                maxFileDownloadSize, maxFileUploadSize,
                runICMPTest, badassPings, icmpPackageSize,
                runTracerouteTest, accuracyMeasurements, hops);
        return canExecuteOperation(context, tpTestSize, willDoTest, monthlyQuota, quotaTag);
    }

    /**
     * A read-modify-write of the stored total; its only caller holds canExecuteOperationObject, so
     * concurrent debits are not lost.
     */
    private static void adjustQuota(Context context, long length, String quotaTag) {
        long bytesUsed = getMonthlyQuotaUsed(context, quotaTag);
        bytesUsed += length;
        TUConfiguration.setValueFromPreferenceKey(context, quotaTag, String.valueOf(bytesUsed));
    }

    public static boolean adjustVideoMonthlyQuota(
            Context context, long fileExpectedSize, long monthlyQuota, String quotaTag,
            boolean shouldAdjust) {
        // Video usage rolls over on its own start-time key, which resets the video counters
        // independently of the cellular and Wi-Fi ones.
        hasSpecifiedPeriodofDaysElapsed(context, "MonthlyCellQuotaVidStartTime");
        return canExecuteOperation(context, fileExpectedSize, shouldAdjust, monthlyQuota, quotaTag);
    }

    private static boolean canExecuteOperation(
            Context context,
            long upcomingFileSize,
            boolean adjust_quota,
            long monthlyQuota,
            String quotaTag) {
        // The lock makes the remaining-quota check and the debit one step, so two callers in this
        // process can't both pass on the same leftover bytes.
        synchronized (canExecuteOperationObject) {
            long quotaLeft = getRemainingQuota(context, monthlyQuota, quotaTag);
            // An operation that exactly uses up the remaining quota is allowed, and a negative
            // remainder rejects any positive size. A rejection leaves usage unchanged.
            if (quotaLeft < upcomingFileSize) {
                return false;
            }
            if (adjust_quota) {
                adjustQuota(context, upcomingFileSize, quotaTag);
            }
        }
        return true;
    }

    private static long getMonthlyQuotaUsed(Context context, String quotaTag) {
        String monthlyUsed = TUConfiguration.getValueFromPreferenceKey(
                context, quotaTag);
        // The first read of a tag seeds it with zero so later reads find a value. A non-numeric
        // stored value makes Long.parseLong throw NumberFormatException.
        if (monthlyUsed == null) {
            monthlyUsed = "0";
            TUConfiguration.setValueFromPreferenceKey(context, quotaTag,
                    monthlyUsed);
        }
        return Long.parseLong(monthlyUsed);
    }

    /**
     * The result goes negative when usage exceeds the configured quota.
     */
    public static long getRemainingQuota(Context context, long monthlyQuota, String quotaTag) {
        return (monthlyQuota - getMonthlyQuotaUsed(context, quotaTag));
    }

    private static long getRoughICMPTestSize(int accuracyMeasurements, int icmpPackageSize) {
        // A request is the payload plus the ICMP header, and a reply also carries the IPv4 header.
        // For example, a 56-byte payload with 10 pings gives 64*10 + 84*10 = 1480 bytes.
        return (icmpPackageSize + ICMP_HEADER) * accuracyMeasurements + //request size
                (icmpPackageSize + IPV4_HEADER_SIZE + ICMP_HEADER) * accuracyMeasurements;
        //response size
    }

    private static long getRoughTracerouteTestSize(int accuracyMeasurements, int icmpPackageSize,
            int traces) {
        // Each hop is costed as a full ICMP run of accuracyMeasurements probes, so 1480 bytes over
        // 30 hops gives 44,400.
        return getRoughICMPTestSize(accuracyMeasurements, icmpPackageSize) * traces;
    }

    public static long getTotalExpectedNetworkTraffic(
            int accuracyInitialMeasurements, int responseBytes,
            final long getMaxFileDownloadSize, final long getMaxFileUploadSize,
            boolean runICMPTest, int badassPings, int icmpPackageSize,
            boolean runTracerouteTest, int accuracyMeasurements, int hops) {

        return roughResponseTestSize(accuracyInitialMeasurements, responseBytes) +
                totalThroughputTestSize(getMaxFileDownloadSize, getMaxFileUploadSize) +
                (runICMPTest ? getRoughICMPTestSize(
                        badassPings, icmpPackageSize) : 0) +
                (runICMPTest && runTracerouteTest
                        ? getRoughTracerouteTestSize(
                        accuracyMeasurements, icmpPackageSize, hops) : 0);
    }

    public static long getTotalMonthlyQuotaStartTime(Context context, String quotaTag) {
        String startTimeValue = TUConfiguration.getValueFromPreferenceKey(
                context, quotaTag);
        // If no start time is stored, now becomes the start and is saved. The first check
        // therefore begins a new period instead of triggering a reset.
        long startTimeLong = System.currentTimeMillis();
        if (startTimeValue != null) {
            startTimeLong = Long.parseLong(startTimeValue);
        } else {
            TUConfiguration.setValueFromPreferenceKey(
                    context, quotaTag, String.valueOf(startTimeLong)
            );
        }
        return startTimeLong;
    }

    private static boolean hasSpecifiedPeriodofDaysElapsed(Context context, String quotaTag) {
        boolean hasElapsed = false;
        long startTime = getTotalMonthlyQuotaStartTime(context, quotaTag);
        long millisElapsed = System.currentTimeMillis() - startTime;
        // At or past 30 days, the period restarts at the current time rather than at the old start
        // plus 30 days. The counters linked to this key are then zeroed.
        if (millisElapsed >= numberOfMillisecondsQuota) {
            hasElapsed = true;
            setTotalMonthlyQuotaStartTime(context, quotaTag);
            resetQuota(context, quotaTag);
        }
        return hasElapsed;
    }

    public static void removeLastVideoTestFromVideoQuotaUsed(Context context, long fileExpectedSize,
            String quotaTag) {
        long bytesUsed = getMonthlyQuotaUsed(context, quotaTag);
        // Undoes a video debit by subtracting the expected size. Nothing stops the stored total
        // going below zero, which would raise the remaining quota.
        bytesUsed = bytesUsed - fileExpectedSize;
        TUConfiguration.setValueFromPreferenceKey(context, quotaTag, String.valueOf(bytesUsed));
    }

    private static void resetQuota(Context context, String quotaTag) {
        // Only the two known start-time keys map to counters; any other key resets nothing.
        if ("MonthlyCellQuotaStartTime".equals(quotaTag)) {
            TUConfiguration.setValueFromPreferenceKey(
                    context, "CurrentMonthlyCellUsage", "0");
            TUConfiguration.setValueFromPreferenceKey(
                    context, "w_limit_0", "0");
        } else if ("MonthlyCellQuotaVidStartTime".equals(quotaTag)) {
            TUConfiguration.setValueFromPreferenceKey(
                    context, "CurrentMonthlyCellUsageVIDEO", "0");
            TUConfiguration.setValueFromPreferenceKey(
                    context, "w_limit_1", "0");
        }
    }

    /**
     * Accounts for Header size
     */
    private static long roughNetworkFileSizeInBytesGiven(long fileSizeInBytes) {
        // A zero-byte file costs nothing, and returning here also avoids dividing by a zero
        // payload below.
        if (fileSizeInBytes == 0) {
            return fileSizeInBytes;
        }

        long minimumHeaderSize = IPV4_HEADER_SIZE + TCP_HEADER;
        // A file of up to 1500 bytes is costed as one payload of its own size, and a larger one is
        // split into 1500-byte packets.
        int maxPayLoadPerPackage = fileSizeInBytes > MAX_TCP_PAYLOAD_SIZE ?
                MAX_TCP_PAYLOAD_SIZE : (int) fileSizeInBytes;
        // Integer division drops a partial last packet, and four extra packets are added. For 3000
        // bytes, 3000/1500 + 4 = 6 packets and (40+1500)*6 = 9240. For 100 bytes, 1 + 4 = 5
        // packets and 140*5 = 700.
        long noOfTcpPackets = fileSizeInBytes / maxPayLoadPerPackage + 4;

        return (minimumHeaderSize + maxPayLoadPerPackage) * noOfTcpPackets;
    }

    private static long roughResponseTestSize(int accuracyInitialMeasurements, int responseBytes) {
        // Each measurement is one UDP datagram with IPv4 and UDP headers, and the long cast keeps
        // the product from overflowing int. For example, 10 * (28+100) = 1280.
        return (long) accuracyInitialMeasurements * (IPV4_HEADER_SIZE + UDP_HEADER + responseBytes);
    }

    private static void setTotalMonthlyQuotaStartTime(Context context, String quotaTag) {
        TUConfiguration.setValueFromPreferenceKey(
                context, quotaTag,
                String.valueOf(System.currentTimeMillis())
        );
    }

    private static long totalThroughputTestSize(
            final long maxFileDownloadSizeBYTE, final long maxFileUploadSizeBYTE) {
        // Download and upload are estimated separately, so a zero size in either direction adds
        // nothing.
        return roughNetworkFileSizeInBytesGiven(maxFileDownloadSizeBYTE) + roughNetworkFileSizeInBytesGiven(
                maxFileUploadSizeBYTE);
    }
}
