/*
 * Holds ICMP ping and traceroute settings copied once from a TNAT_SDK_ConfigurationContainer and
 * hands them out through getters, some of which convert units. Timeouts are kept in seconds and
 * returned in milliseconds by multiplying by 1000, while test periods are kept in milliseconds and
 * returned in seconds by dividing by 1000. Only the two enable flags are final; the other fields
 * are set just in the container constructor and have no setters.
 */
package com.raltatia.sdk.framework;

import java.util.List;

class TTQOSICMPConfig {
    private final boolean icmpEnabled;
    private final boolean tracerouteEnabled;
    private int numberOfTests;
    private long timeout;
    private int packetSize;
    private int interval;
    private String extraOptions;
    private int icmpTracerouteNodeTimeout;
    private int icmpTracerouteMaxHopCount;
    private String serverURL;
    private String icmpTracerouteIPv6Mask;
    private int icmpTracerouteTestPeriod;
    private int icmpTracerouteTestTimeout;
    private String icmpTracerouteIPv4Mask;
    private int icmpTracerouteTestCount;
    private int icmpTracerouteFirstCellularHop;
    private int icmpTracerouteFirstWiFiHop;
    private int icmpTracerouteIPMaskHopCount;
    private List<String> serverURLList;

    /**
     * Leaves both flags false, every numeric setting at zero, and every string plus serverURLList
     * null.
     */
    public TTQOSICMPConfig() {
        this.icmpEnabled = false;
        this.tracerouteEnabled = false;
    }

    /**
     * serverURLList keeps the container's own list reference, so later changes to that list show
     * through getServerURLList.
     */
    public TTQOSICMPConfig(TNAT_SDK_ConfigurationContainer configurationContainer) {
        this.icmpEnabled = configurationContainer.icmpEnabled;
        this.tracerouteEnabled = configurationContainer.enableTracerouteWithServerResponseTest;
        this.numberOfTests = configurationContainer.icmpTestCount;
        this.timeout = configurationContainer.icmpTimeout;
        this.packetSize = configurationContainer.icmpTestSize;
        this.interval = configurationContainer.icmpTestPeriod;
        this.extraOptions = configurationContainer.icmpTestArguments;
        this.icmpTracerouteNodeTimeout = configurationContainer.icmpTracerouteNodeTimeout;
        this.icmpTracerouteMaxHopCount = configurationContainer.icmpTracerouteMaxHopCount;
        this.serverURL = configurationContainer.icmptTestUrl;
        this.icmpTracerouteIPv6Mask = configurationContainer.icmpTracerouteIPv6Mask;
        this.icmpTracerouteTestPeriod = configurationContainer.icmpTracerouteTestPeriod;
        this.icmpTracerouteTestTimeout = configurationContainer.icmpTracerouteTestTimeout;
        this.icmpTracerouteIPv4Mask = configurationContainer.icmpTracerouteIPv4Mask;
        this.icmpTracerouteTestCount = configurationContainer.icmpTracerouteTestCount;
        this.icmpTracerouteFirstCellularHop = configurationContainer.icmpTracerouteFirstCellularHop;
        this.icmpTracerouteFirstWiFiHop = configurationContainer.icmpTracerouteFirstWiFiHop;
        // The hop count getter is fed from the container field icmpTracerouteIPMaskCount.
        this.icmpTracerouteIPMaskHopCount = configurationContainer.icmpTracerouteIPMaskCount;
        this.serverURLList = configurationContainer.icmpServerList;
    }

    public int getInterval() {
        return this.interval;
    }

    /**
     * Treats interval as milliseconds, so 1500 gives 1.5 seconds.
     */
    public double getIntervalInSeconds() {
        return this.interval / 1000.0d;
    }

    /**
     * The cast forces floating point division, so a period of 2500 gives 2.5 rather than a
     * truncated value.
     */
    public double getTracerouteIntervalInSeconds() {
        return ((double) this.icmpTracerouteTestPeriod) / 1000.0d;
    }

    public boolean isIcmpEnabled() {
        return this.icmpEnabled;
    }

    public int getNumberOfTests() {
        return this.numberOfTests;
    }

    /**
     * Treats timeout as seconds, so 5 gives 5000 milliseconds.
     */
    public long getTimeoutMillis() {
        return this.timeout * 1000;
    }

    public int getPacketSize() {
        return this.packetSize;
    }

    public String getServerURL() {
        return this.serverURL;
    }

    /**
     * Raw seconds value; getTracerouteNodeTimeoutMillis gives the same setting in milliseconds.
     */
    public int getTracerouteNodeTimeoutSeconds() {
        return this.icmpTracerouteNodeTimeout;
    }

    /**
     * Widening to long before multiplying avoids int overflow, since 3000000 seconds times 1000
     * exceeds the int range.
     */
    public long getTracerouteNodeTimeoutMillis() {
        return ((long) this.icmpTracerouteNodeTimeout) * 1000;
    }

    public int getTracerouteMaxHopCount() {
        return this.icmpTracerouteMaxHopCount;
    }

    public List<String> getServerURLList() {
        return this.serverURLList;
    }

    public boolean isTracerouteEnabled() {
        return this.tracerouteEnabled;
    }

    /**
     * Returned unchanged from the container's icmpTestArguments.
     */
    public String getExtraPingArgument() {
        return this.extraOptions;
    }

    public String getIcmpTracerouteIPv6Mask() {
        return this.icmpTracerouteIPv6Mask;
    }

    /**
     * Returns the stored value unchanged, the same millisecond figure that
     * getTracerouteIntervalInSeconds divides by 1000.
     */
    public int getTracerouteTestPeriodMillis() {
        return this.icmpTracerouteTestPeriod;
    }

    /**
     * Converts a timeout held in seconds to milliseconds, widening first so 10 gives 10000 without
     * int overflow on large inputs.
     */
    public long getTracerouteTestTimeoutMillis() {
        return ((long) this.icmpTracerouteTestTimeout) * 1000;
    }

    public String getIcmpTracerouteIPv4Mask() {
        return this.icmpTracerouteIPv4Mask;
    }

    public int getIcmpTracerouteTestCount() {
        return this.icmpTracerouteTestCount;
    }

    public int getTracerouteFirstCellularHop() {
        return this.icmpTracerouteFirstCellularHop;
    }

    public int getTracerouteFirstWiFiHop() {
        return this.icmpTracerouteFirstWiFiHop;
    }

    public int getIcmpTracerouteIPMaskHopCount() {
        return this.icmpTracerouteIPMaskHopCount;
    }
}
