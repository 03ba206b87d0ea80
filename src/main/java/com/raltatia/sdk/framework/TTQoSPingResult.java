/*
 * Holds one ping run's latency, packet-loss and server details together with the traceroute
 * settings and status, and formats groups of them as bracketed, comma-separated strings. Every
 * field starts at the not-performed code. The four-argument constructor records the requested ping
 * settings and switches the measured values to the error code. Setters then overwrite values one
 * at a time. The four string getters and isSuccess read whatever state the setters have left.
 */
package com.raltatia.sdk.framework;

/**
 * Holds the fields related to an ICMP (ping) and traceroute result.
 */

class TTQoSPingResult {

    /**
     * Each field starts at the not-performed code, or at the value of NOT_PERFORMED for the
     * statuses, so an object built with the no-argument constructor reads as a test that never
     * ran; the double fields hold that int code widened.
     */
    private double icmpLatencyMax = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpLatencyMin = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpLatencyAvg = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpPacketSent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpPacketLost = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpPacketLostPercentage = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * The status is kept as the enum's int value rather than the enum, and isSuccess compares it
     * against COMPLETED's value.
     */
    private int icmpTestStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
    private int icmpTestCount = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int icmpTestSize = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int icmpTestInterval = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int icmpTtl = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int icmpBytesSent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * Neither constructor sets the server URL, so it keeps the not-performed code until
     * setIcmpServerUrl is called.
     */
    private String icmpServerUrl = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString(); //url of ping server
    private String icmpArguments = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString(); //commandline arguments for ping
    private String icmpServerIP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

    //related to Traceroute
    private int tracerouteStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
    /**
     * Both constructors leave the traceroute fields alone, so each one stays at the not-performed
     * code until its own setter runs, and getIcmpConfig prints them as they stand.
     */
    private int tracerouteInterval = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int tracerouteNodeTimeout = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int tracerouteMaxTTL = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int traceroutePacketCount = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int tracerouteFirstHop = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String tracerouteIPMask = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int tracerouteIPMaskHopCount = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    /**
     * Leaves every field at its not-performed default.
     */
    public TTQoSPingResult() {

    }

    /**
     * Stores the requested count, size, interval and ping arguments, and sets the measured
     * latency, packet, TTL, byte and server IP fields to the error code. Until the setters
     * overwrite them, those fields read as errors rather than as not performed. The ICMP status,
     * server URL and traceroute fields keep their not-performed defaults.
     */
    public TTQoSPingResult(int testCount, int testSize, int testInterval, String commandlineArgument) {
        icmpTestCount = testCount;
        icmpTestSize = testSize;
        icmpTestInterval = testInterval;
        icmpArguments = commandlineArgument;
        icmpLatencyMax = T_StaticDefaultValues.getDefaultErrorCode();
        icmpLatencyMin = T_StaticDefaultValues.getDefaultErrorCode();
        icmpLatencyAvg = T_StaticDefaultValues.getDefaultErrorCode();
        icmpPacketSent = T_StaticDefaultValues.getDefaultErrorCode();
        icmpPacketLost = T_StaticDefaultValues.getDefaultErrorCode();
        icmpPacketLostPercentage = T_StaticDefaultValues.getDefaultErrorCode();
        icmpTtl = T_StaticDefaultValues.getDefaultErrorCode();
        icmpBytesSent = T_StaticDefaultValues.getDefaultErrorCode();
        icmpServerIP = T_StaticDefaultValues.getDefaultErrorCodeString();

    }

    public String getIcmpArguments() {
        return icmpArguments;
    }

    public int getIcmpBytesSent() {
        return icmpBytesSent;
    }

    public double getIcmpLatencyAvg() {
        return icmpLatencyAvg;
    }

    public double getIcmpLatencyMax() {
        return icmpLatencyMax;
    }

    public double getIcmpLatencyMin() {
        return icmpLatencyMin;
    }

    public double getIcmpPacketLost() {
        return icmpPacketLost;
    }

    public double getIcmpPacketLostPercentage() {
        return icmpPacketLostPercentage;
    }

    public double getIcmpPacketSent() {
        return icmpPacketSent;
    }

    public String getIcmpServerIP() {
        return icmpServerIP;
    }

    public String getIcmpServerUrl() {
        return icmpServerUrl;
    }

    public int getIcmpTestCount() {
        return icmpTestCount;
    }

    public int getIcmpTestInterval() {
        return icmpTestInterval;
    }

    public int getIcmpTestSize() {
        return icmpTestSize;
    }

    public int getIcmpTestStatus() {
        return icmpTestStatus;
    }

    public int getIcmpTtl() {
        return icmpTtl;
    }

    public int getTracerouteFirstHop() {
        return tracerouteFirstHop;
    }

    public String getTracerouteIPMask() {
        return tracerouteIPMask;
    }

    public int getTracerouteIPMaskHopCount() {
        return tracerouteIPMaskHopCount;
    }

    public int getTracerouteInterval() {
        return tracerouteInterval;
    }

    public int getTracerouteMaxTTL() {
        return tracerouteMaxTTL;
    }

    public int getTracerouteNodeTimeout() {
        return tracerouteNodeTimeout;
    }

    public int getTraceroutePacketCount() {
        return traceroutePacketCount;
    }

    public int getTracerouteStatus() {
        return tracerouteStatus;
    }

    public void setIcmpBytesSent(int icmpBytesSent) {
        this.icmpBytesSent = icmpBytesSent;
    }

    public void setIcmpLatencyAvg(double icmpLatencyAvg) {
        this.icmpLatencyAvg = icmpLatencyAvg;
    }

    public void setIcmpLatencyMax(double icmpLatencyMax) {
        this.icmpLatencyMax = icmpLatencyMax;
    }

    public void setIcmpLatencyMin(double icmpLatencyMin) {
        this.icmpLatencyMin = icmpLatencyMin;
    }

    public void setIcmpPacketLost(double icmpPacketLost) {
        this.icmpPacketLost = icmpPacketLost;
    }

    public void setIcmpPacketLostPercentage(double icmpPacketLostPercentage) {
        this.icmpPacketLostPercentage = icmpPacketLostPercentage;
    }

    public void setIcmpPacketSent(double icmpPacketSent) {
        this.icmpPacketSent = icmpPacketSent;
    }

    public void setIcmpServerIP(String icmpServerIP) {
        this.icmpServerIP = icmpServerIP;
    }

    public void setIcmpServerUrl(String icmpServerUrl) {
        this.icmpServerUrl = icmpServerUrl;
    }

    public void setIcmpTestStatus(int icmpTestStatus) {
        this.icmpTestStatus = icmpTestStatus;
    }

    public void setIcmpTtl(int icmpTtl) {
        this.icmpTtl = icmpTtl;
    }

    public void setTracerouteFirstHop(int tracerouteFirstHop) {
        this.tracerouteFirstHop = tracerouteFirstHop;
    }

    public void setTracerouteIPMask(String tracerouteIPMask) {
        this.tracerouteIPMask = tracerouteIPMask;
    }

    public void setTracerouteIPMaskHopCount(int tracerouteIPMaskHopCount) {
        this.tracerouteIPMaskHopCount = tracerouteIPMaskHopCount;
    }

    public void setTracerouteInterval(int tracerouteInterval) {
        this.tracerouteInterval = tracerouteInterval;
    }

    public void setTracerouteMaxTTL(int tracerouteMaxTTL) {
        this.tracerouteMaxTTL = tracerouteMaxTTL;
    }

    public void setTracerouteNodeTimeout(int tracerouteNodeTimeout) {
        this.tracerouteNodeTimeout = tracerouteNodeTimeout;
    }

    public void setTraceroutePacketCount(int traceroutePacketCount) {
        this.traceroutePacketCount = traceroutePacketCount;
    }

    public void setTracerouteStatus(int tracerouteStatus) {
        this.tracerouteStatus = tracerouteStatus;
    }

    /**
     * Joins ten values in a fixed order: the three ping settings, then the seven traceroute
     * settings. For example, after new TTQoSPingResult(5, 56, 1, args) the string starts
     * "[5,56,1," and is followed by the seven traceroute not-performed codes. The IP mask string
     * is appended as it is, without the bracket and comma check that getIcmpServer applies.
     */
    public String getIcmpConfig() {
        return "[" +
                icmpTestCount + "," + //testcount
                icmpTestSize + "," + //testsize
                icmpTestInterval + "," + //testinterval
                tracerouteInterval + "," +
                tracerouteNodeTimeout + "," +
                tracerouteMaxTTL + "," +
                traceroutePacketCount + "," +
                tracerouteFirstHop + "," +
                tracerouteIPMask + "," +
                tracerouteIPMaskHopCount + "]";
    }

    /**
     * Order is max, min, avg; the doubles print through Java's default conversion, so 12 appears
     * as "12.0" and the result looks like "[15.0,9.0,12.0]".
     */
    public String getIcmpLatency() {
        return "[" + icmpLatencyMax + "," + //max
                icmpLatencyMin + "," + //min
                icmpLatencyAvg + "]"; //avg
    }

    /**
     * The counts are stored as doubles, so 10 sent and 2 lost give "[10.0,2.0,20.0]" rather than
     * integers.
     */
    public String getIcmpPacketLoss() {
        return "[" + icmpPacketSent + "," + //packets sent
                icmpPacketLost + "," + //packets lost
                icmpPacketLostPercentage + "]"; //loss percentage
    }

    /**
     * Builds a two-item list of URL and IP, each replaced by the error code string when it is null
     * or contains '[', ',' or ']'. Those characters would otherwise change how many items the
     * bracketed list appears to hold. For example, a URL "a,b" becomes the error code while a
     * clean IP is kept.
     */
    public String getIcmpServer() {
        String cleared = T_StaticDefaultValues.getDefaultErrorCodeString();
        String clearedServerIP = T_StaticDefaultValues.getDefaultErrorCodeString();
        // String.matches must match the whole string, so the pattern is wrapped in ".*" to find
        // any of the three characters anywhere in the value.
        String url = icmpServerUrl != null && !icmpServerUrl.matches(".*[\\[,\\]].*") ? icmpServerUrl : cleared;
        String ip = icmpServerIP != null && !icmpServerIP.matches(".*[\\[,\\]].*") ? icmpServerIP : clearedServerIP;
        return "[" + url + "," + ip + "]";
    }

    /**
     * True only when the ICMP status equals COMPLETED's value; the traceroute status is not
     * consulted.
     */
    public boolean isSuccess() {
        return icmpTestStatus == TTQoSTestStatusEnum.COMPLETED.getValue();
    }

}
