package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * Responsible for deltafiltering and quota checking for {@link TUQoSTest}
 */
class TNAT_SDK_QoSTest_QuotaDeltaFilter {
    /**
     * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which needs the long
     * suffix to avoid int overflow.
     */
    private static final long QUOTA_INTERVAL_IN_MILLIS = 30 * 24 * 60 * 60
            * 1000L;

    // The maximum TCP payload size in bytes
    private static final int MAX_TCP_PAYLOAD_SIZE = 1500;

    // The default TCP/IP Header size in bytes
    private static final int TCP_IP_HEADER_SIZE = 40;

    // Used to force thread safety in checking if we can execute the quotas.
    private static final Object canExecuteOperationObject = new Object();

    /**
     * This method determines whether there is enough quota left for the
     * container's test.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param bytesToUseUp
     *            the number of bytes to use up this operation
     * @param container
     *            the container holding the unique ID and the monthly quota.
     * @param recordUsage
     *            should we adjust the quota, or do we just want to see if one
     *            can do stuff?
     * @return Whether an operation can be performed based on the amount of
     *         allocated quota left
     */
    private static boolean canExecuteOperation(final Context context,
                                               long bytesToUseUp,
                                               TTQoSDynamicTestContainer container,
                                               boolean recordUsage) {

        // The read of remaining quota and the write of new usage happen under one lock, so two
        // concurrent callers cannot both spend the same remaining bytes.
        synchronized (canExecuteOperationObject) {
            long quotaLeft = getQuotaLeft(context, container);
            // When the remaining quota is exactly equal to the cost, the operation is still
            // allowed.
            if (quotaLeft < bytesToUseUp) {
                return false;
            }
            if (recordUsage) {
                // When only checking, the quota is left unchanged, so repeated checks do not
                // consume any of it.
                adjustQuota(context, bytesToUseUp, container.getUniqueId());
            }
        }
        return true;
    }

    /**
     * This method adjusts the quota
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param bytesToUseUp
     *            the number of bytes to use up this operation
     * @param uniqueID
     *            the unique ID of the container for determining quota levels.
     */
    private static void adjustQuota(final Context context,
                                    final long bytesToUseUp, final String uniqueID) {
        // Use up the data
        TNAT_SDK_QoSTEST_Preference.setCurrentQuotaUsedForTest(context,
                uniqueID, getMonthlyQuotaUsedForTestSize(context, uniqueID)
                        + bytesToUseUp);
    }

    /**
     * This method retrieves the total quota left for a particular test id
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param container
     *            the container holding the unique ID and the monthly quota.
     * @return The leftover quota of this specific {@link TUQoSTest}
     */
    private static long getQuotaLeft(final Context context,
                                     TTQoSDynamicTestContainer container) {
        // If recorded usage exceeds the quota, this goes negative, and every positive cost is
        // refused.
        return container.getMonthlyQuota()
                - getMonthlyQuotaUsedForTestSize(context, container.getUniqueId());
    }

    /**
     * Method that determines if a test has passed the delta filtering criteria
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param currentTime
     *            the current system time
     * @param container
     *            the container for the config
     * @return Whether we passed the delta filtering criteria.
     */
    public static boolean passesDeltaFilter(Context context,
                                            final long currentTime, final TTQoSDynamicTestContainer container, int appStandbyBucket) {
        long maxDelta = getMaxDelta(container.getMinThroughputTestDelta(),
                appStandbyBucket);
        // A test with no recorded run time counts from zero, so its first check always passes
        // unless the delta is larger than the current epoch time.
        if ((currentTime - getLastTimeTestWasRan(context,
                container.getUniqueId(), 0)) >= maxDelta) {
            return true;
        }

        return false;
    }

    /**
     * This method determines whether a test is able to run given how much
     * quota is left.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param container
     *            the container for the config
     * @param writeClientTestVolumeToLocalStorage
     *            writes the bytes accumulated in the test to the
     *            preference storage
     * @return whether a {@link TUQoSTest} is able to run given how much
     *         quota is left for a particular test.
     */
    public static boolean passesQuotaFilter(final Context context,
                                            final TTQoSDynamicTestContainer container,
                                            final boolean writeClientTestVolumeToLocalStorage) {
        // A quota of zero means no limit
        if (container.getMonthlyQuota() == 0L)
            return true;

        // The test size is turned into separate upload and download byte counts, and both count
        // against the quota.
        TTQoSTestObject testObject = new TTQoSTestObject(
                container.getThroughputTestSize());

        long upload2SendInBytes = testObject.getUploadBytes2Send();
        long download2Receive = testObject.getBytes2Download();
        return adjustMonthlyQuotaForThroughputTest(context,
                download2Receive, upload2SendInBytes, container,
                writeClientTestVolumeToLocalStorage);
    }

    /**
     * This method returns the last time a {@link TUQoSTest} was ran
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param uniqueID
     *            the unique ID of the container for determining quota levels.
     * @param defaultValue
     *            the value to return if no preference was set
     * @return the last time a {@link TUQoSTest} was ran in milliseconds
     *         based on {@link System#currentTimeMillis()}
     */
    private static long getLastTimeTestWasRan(Context context,
                                              String uniqueID, long defaultValue) {

        return TNAT_SDK_QoSTEST_Preference.getLastTestTimeForTest(context,
                uniqueID, defaultValue);
    }

    /**
     * Calculate the maximum delta by applying the configured app standby
     * bucket factor
     *
     * @param delta
     *            the delta value
     * @param appStandbyBucket
     *            the current app standby bucket
     * @return the maximum delta as calculated from the delta and the factor
     */
    public static long getMaxDelta(long delta, int appStandbyBucket) {
        // When the factor is disabled, the configured delta is used unchanged for every standby
        // bucket.
        if (!TNAT_INTERNAL_Globals.getConfiguration().isAppStandByBucketDeltaFactorEnabled)
            return delta;

        double factor;
        // Lower bucket numbers count as favourable, and the bucket marked as inclusive uses the
        // favourable factor. For example, a factor of 2.0 on a delta of 60000 gives 120000.
        if (appStandbyBucket <= TNAT_INTERNAL_Globals.getConfiguration().inclusiveFavourableAppStandByBucket) {
            factor = TNAT_INTERNAL_Globals.getConfiguration().favourableAppStandbyBucketDeltaFactor;
        } else {
            factor = TNAT_INTERNAL_Globals.getConfiguration().unfavourableAppStandbyBucketDeltaFactor;
        }

        // The cast truncates toward zero, so a factor of 1.5 on a delta of 3 gives 4.
        return (long) (factor * delta);
    }

    /**
     * This method determines the total monthly quota used over a month for a
     * {@link TUQoSTest}
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param uniqueID
     *            the uniqueID of the {@link TUQoSTest}
     * @return The monthly quota used over a monthly basis for a
     *         {@link TUQoSTest}
     */
    private static long getMonthlyQuotaUsedForTestSize(Context context,
                                                       String uniqueID) {
        return TNAT_SDK_QoSTEST_Preference.getCurrentQuotaUsedForTest(context,
                uniqueID, 0L);
    }

    /**
     * This method determines whether an entire month has elapsed since the
     * {@link TUQoSTest} was run for the first time.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param container
     *            the container for the config
     * @return whether an entire month has elapsed since the first time the
     *         network {@link TUQoSTest} was run for the first
     *         time.
     */
    private static boolean hasSpecifiedPeriodofDaysElapsed(
            final Context context, final TTQoSDynamicTestContainer container) {
        long monthlyQuotaTime = getTotalMonthlyQuotaStartTime(context,
                container);

        long currentTime = System.currentTimeMillis();

        // Once 30 days have passed since the quota started, the start time moves to now and usage
        // drops to zero, so the period rolls forward from the moment of the check.
        if ((currentTime - monthlyQuotaTime) >= QUOTA_INTERVAL_IN_MILLIS) {
            setTotalMonthlyQuotaStartTime(context, container.getUniqueId());
            resetQuota(context, container.getUniqueId());
            return true;
        }

        return false;
    }

    /**
     * This method returns the start time for a quota in milliseconds
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param container
     *            the container for the config
     * @return the start time for the monthly quota in milliseconds based on
     *         {@link System#currentTimeMillis()}
     */
    private static long getTotalMonthlyQuotaStartTime(
            final Context context, final TTQoSDynamicTestContainer container) {
        long timeNow = System.currentTimeMillis();

        long retVal = TNAT_SDK_QoSTEST_Preference.getStartOFQuotaForTest(context,
                container.getUniqueId(), timeNow);

        // The current time doubles as the default value, so an equal result means nothing was
        // stored and the quota starts now. A stored value that happens to equal the current time
        // is rewritten with the same value.
        if (retVal != timeNow) {
            return retVal;
        }

        TNAT_SDK_QoSTEST_Preference.setStartOFQuotaForTest(context,
                container.getUniqueId(), timeNow);
        return timeNow;
    }

    /**
     * This method takes the sizes of files used up for download/upload and
     * converts it to the totalThroughputTestSize
     *
     * @param bytesToDownload
     *            the number of bytes to download
     * @param bytesToUpload
     *            the number of bytes to upload
     * @param container
     *            the container for the config
     * @param writeClientTestVolumeToLocalStorage
     *            writes the bytes accumulated in the test to the
     *            preference storage
     * @return whether the data used up for this test will exceed the quota
     *         allocated
     */
    private static boolean adjustMonthlyQuotaForThroughputTest(
            final Context context, final long bytesToDownload,
            final long bytesToUpload, final TTQoSDynamicTestContainer container,
            final boolean writeClientTestVolumeToLocalStorage) {
        // This runs for its side effect of resetting an expired period before the remaining quota
        // is read; its result is ignored.
        hasSpecifiedPeriodofDaysElapsed(context, container);
        final long totalThroughputToUseUp = totalThroughputTestSize(
                bytesToDownload, bytesToUpload);

        return canExecuteOperation(context, totalThroughputToUseUp,
                container, writeClientTestVolumeToLocalStorage);
    }

    /**
     * This method rectifies the transfer size of the test to the total
     * throughput test size in terms of data downloaded and uploaded.
     *
     * @param bytesToDownload
     *            the number of bytes to download
     * @param bytesToUpload
     *            the number of bytes to upload
     * @return the total throughput test size
     */
    private static long totalThroughputTestSize(final long bytesToDownload,
                                                final long bytesToUpload) {
        final long totalDownloadThroughputTestSize = roughNetworkFileSizeInBytesGiven(bytesToDownload);

        final long totalUploadThroughputTestSize = roughNetworkFileSizeInBytesGiven(bytesToUpload);

        return totalDownloadThroughputTestSize + totalUploadThroughputTestSize;
    }

    /**
     * This method determines a rough network file size in bytes that is
     * transferred over a network. It accounts for the headers that is used up
     * for the packets.
     *
     * @param data
     *            the data that you want to calculate the rough network file
     *            size in bytes for
     * @return the rough amount of bytes that are going to be sent over the
     *         network
     */
    private static long roughNetworkFileSizeInBytesGiven(final long data) {
        long roughFileSize = 0;

        if (data == 0) {
            return roughFileSize;
        }

        // The payload per packet is capped at 1500 bytes; smaller data is counted as a single
        // payload of its own size.
        final long roundedData = (data > MAX_TCP_PAYLOAD_SIZE) ? MAX_TCP_PAYLOAD_SIZE
                : data;

        // Four extra packets are added as headroom. For example, 3000 bytes gives 3000 / 1500 + 4
        // = 6 packets, and (1500 + 40) × 6 = 9240 bytes. 100 bytes gives 5 packets, and 140 × 5 =
        // 700 bytes.
        final long approxPacketsForGivenData = (data / roundedData) + 4; // round
        // up
        // for
        // calculation
        // below.

        roughFileSize = (roundedData + TCP_IP_HEADER_SIZE)
                * approxPacketsForGivenData;

        return roughFileSize;
    }

    /**
     * Sets the start time for the monthly quota in milliseconds
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param uniqueID
     *            the unique ID of the container for determining quota levels.
     */
    private static void setTotalMonthlyQuotaStartTime(final Context context,
                                                      final String uniqueID) {
        TNAT_SDK_QoSTEST_Preference.setStartOFQuotaForTest(context, uniqueID,
                (System.currentTimeMillis()));
    }

    /**
     * Resets the quote allocated to 0.
     *
     * @param context
     *            the context to use to get the {@link SharedPreferences}.
     * @param uniqueID
     *            the unique ID of the container for determining quota levels.
     */
    private static void resetQuota(final Context context,
                                   final String uniqueID) {
        TNAT_SDK_QoSTEST_Preference
                .setCurrentQuotaUsedForTest(context, uniqueID, 0L);
    }
}
