/*
 * Holds one active-test definition as immutable values set once in the constructor and read back
 * through getters. The only value that can change later is the ICMP configuration, which is
 * attached after construction through setIcmpConfig. The lists and the JSON object are kept as the
 * references the caller passed. Code that changes one of them through a getter or the original
 * reference therefore changes what every later reader of this container sees.
 */
package com.raltatia.sdk.framework;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One active-test definition: when it may run (filters, delta, quota) and how (sizes, timeouts,
 * servers). The DSC's "default" test and each dynamic test are one of these.
 */
class TTQoSDynamicTestContainer {
    /**
     * The five filter lists are stored without copying. A caller that keeps adding to its own list
     * after construction alters this container's filters too.
     */
    private final ArrayList<String> mccmncTestFilter;
    private final ArrayList<String> mccCountryTestFilter;
    private final ArrayList<String> ssidTestFilter;
    private final ArrayList<Double[]> locationFilter;
    private final ArrayList<Integer> networkTypeFilter;
    /**
     * The download and upload timeouts are separate values, so each direction of the throughput
     * test can be limited on its own.
     */
    private final TTQoSTestSize throughputTestSize;
    private final int throughputTestDownloadTimeout;
    private final int throughputTestUploadTimeout;
    /**
     * The delta and the quota are longs, unlike the other numeric settings, so they are not
     * limited to the int range.
     */
    private final long minThroughputTestDelta;
    private final long monthlyQuota;
    private final String uniqueId;
    /**
     * The server description is kept as the same JSONObject instance, and any change to it through
     * getQtServers is shared by all holders.
     */
    private final JSONObject qtServers;
    private final String downloadThroughputURL;
    private final String uploadThroughputURL;
    private final String uploadHttpMethod;
    private final String qosServerResponseTestUrl;
    private final int serverResponseTestPacketSize;
    private final int numberOfServerResponseTestPackets;
    private final int serverResponseTestTimeout;
    private final int serverResponsePacketDelay;
    private final int dlTpPostDelay;
    private final int ulTpPostDelay;
    private final int srPostDelay;
    private final int uploadThroughputTestURLSuffixRange;
    private final int downloadMonitorCollectionRate;
    private final int uploadMonitorCollectionRate;
    /**
     * The only field that is not final; it stays null until setIcmpConfig is called, and
     * getIcmpConfig returns null until then.
     */
    private TTQOSICMPConfig icmpConfig;

    /**
     * Assigns every argument unchanged. Nothing is validated or defaulted here, so null lists,
     * null strings or negative numbers pass straight through to the getters and must be handled by
     * the code that reads them.
     */
    TTQoSDynamicTestContainer(ArrayList<String> mccmncTestFilter,
                              ArrayList<String> mccCountryTestFilter,
                              ArrayList<String> ssidTestFilter,
                              ArrayList<Double[]> locationFilter,
                              ArrayList<Integer> networkTypeFilter,
                              TTQoSTestSize throughputTestSize,
                              int throughputTestDownloadTimeout,
                              int throughputTestUploadTimeout,
                              long minThroughputTestDelta,
                              long monthlyQuota,
                              String uniqueId,
                              JSONObject qtServers,
                              String downloadThroughputURL,
                              String uploadThroughputURL,
                              String uploadHttpMethod,
                              String qosServerResponseTestUrl,
                              int serverResponseTestPacketSize,
                              int numberOfServerResponseTestPackets,
                              int serverResponseTestTimeout,
                              int serverResponsePacketDelay,
                              int dlTpPostDelay,
                              int ulTpPostDelay,
                              int srPostDelay,
                              int uploadThroughputTestURLSuffixRange,
                              int downloadMonitorCollectionRate,
                              int uploadMonitorCollectionRate) {
        this.mccmncTestFilter = mccmncTestFilter;
        this.mccCountryTestFilter = mccCountryTestFilter;
        this.ssidTestFilter = ssidTestFilter;
        this.locationFilter = locationFilter;
        this.networkTypeFilter = networkTypeFilter;
        this.throughputTestSize = throughputTestSize;
        this.throughputTestDownloadTimeout = throughputTestDownloadTimeout;
        this.throughputTestUploadTimeout = throughputTestUploadTimeout;
        this.minThroughputTestDelta = minThroughputTestDelta;
        this.monthlyQuota = monthlyQuota;
        this.uniqueId = uniqueId;
        this.qtServers = qtServers;
        this.downloadThroughputURL = downloadThroughputURL;
        this.uploadThroughputURL = uploadThroughputURL;
        this.uploadHttpMethod = uploadHttpMethod;
        this.qosServerResponseTestUrl = qosServerResponseTestUrl;
        this.serverResponseTestPacketSize = serverResponseTestPacketSize;
        this.numberOfServerResponseTestPackets = numberOfServerResponseTestPackets;
        this.serverResponseTestTimeout = serverResponseTestTimeout;
        this.serverResponsePacketDelay = serverResponsePacketDelay;
        this.dlTpPostDelay = dlTpPostDelay;
        this.ulTpPostDelay = ulTpPostDelay;
        this.srPostDelay = srPostDelay;
        this.uploadThroughputTestURLSuffixRange = uploadThroughputTestURLSuffixRange;
        this.downloadMonitorCollectionRate = downloadMonitorCollectionRate;
        this.uploadMonitorCollectionRate = uploadMonitorCollectionRate;
    }

    /**
     * Each getter returns the stored reference or value directly, with no defensive copy and no
     * fallback for null.
     */
    ArrayList<String> getMccmncTestFilter() { return mccmncTestFilter; }

    ArrayList<String> getMccCountryTestFilter() { return mccCountryTestFilter; }

    ArrayList<String> getSsidTestFilter() { return ssidTestFilter; }

    ArrayList<Double[]> getLocationFilter() { return locationFilter; }

    ArrayList<Integer> getNetworkTypeFilter() { return networkTypeFilter; }

    TTQoSTestSize getThroughputTestSize() { return throughputTestSize; }

    int getThroughputTestDownloadTimeout() { return throughputTestDownloadTimeout; }

    int getThroughputTestUploadTimeout() { return throughputTestUploadTimeout; }

    long getMinThroughputTestDelta() { return minThroughputTestDelta; }

    long getMonthlyQuota() { return monthlyQuota; }

    String getUniqueId() { return uniqueId; }

    JSONObject getQtServers() { return qtServers; }

    String getDownloadThroughputURL() { return downloadThroughputURL; }

    String getUploadThroughputURL() { return uploadThroughputURL; }

    String getUploadHttpMethod() { return uploadHttpMethod; }

    String getQosServerResponseTestUrl() { return qosServerResponseTestUrl; }

    int getServerResponseTestPacketSize() { return serverResponseTestPacketSize; }

    int getNumberOfServerResponseTestPackets() { return numberOfServerResponseTestPackets; }

    int getServerResponseTestTimeout() { return serverResponseTestTimeout; }

    int getServerResponsePacketDelay() { return serverResponsePacketDelay; }

    int getDlTpPostDelay() { return dlTpPostDelay; }

    int getUlTpPostDelay() { return ulTpPostDelay; }

    int getSrPostDelay() { return srPostDelay; }

    int getUploadThroughputTestURLSuffixRange() { return uploadThroughputTestURLSuffixRange; }

    int getDownloadMonitorCollectionRate() { return downloadMonitorCollectionRate; }

    int getUploadMonitorCollectionRate() { return uploadMonitorCollectionRate; }

    /**
     * Null when no ICMP configuration has been attached to this test.
     */
    TTQOSICMPConfig getIcmpConfig() { return icmpConfig; }

    /**
     * Replaces any earlier configuration; passing null clears it again.
     */
    void setIcmpConfig(TTQOSICMPConfig icmpConfig) { this.icmpConfig = icmpConfig; }
}
