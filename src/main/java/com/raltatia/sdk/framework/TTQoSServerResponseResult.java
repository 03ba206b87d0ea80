/*
 * Holds the outcome of one server response test: jitter and latency minimum, maximum and average,
 * packet sent, lost and discarded counts and percentages, the test's settings and target host, and
 * an optional raw UDP packet dump. Every measurement starts at a "not performed" sentinel. The
 * five-argument constructor instead sets the measurements to the error sentinel, and the test code
 * then overwrites them through the setters. The array getters render groups of fields as
 * bracketed, comma-separated strings using Locale.ENGLISH. The raw UDP string is stored only while
 * the global configuration has raw UDP reporting enabled.
 */
package com.raltatia.sdk.framework;

import java.util.Locale;

class TTQoSServerResponseResult {

    /**
     * Both flags start false and change only through their setters, so a new result reads as
     * neither cancelled nor successful.
     */
    private boolean cancelled = false;
    private boolean success = false;
    private double avgJitt = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double maxJitt = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double minJitt = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double avgLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double maxLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double minLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetsSent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetsLost = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double packetsLostPercent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private long packetsDiscarded = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double packetsDiscardPercent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int numberOfSRPackets = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetSize = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetDelay = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int srDNS = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String srHostName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String srHostIP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int serverResponseStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
    /**
     * Keeps its not-performed value whenever raw UDP reporting is disabled, because both setters
     * below ignore writes in that case.
     */
    private String udpPacketArray = T_StaticDefaultValues.getUdpPacketArrayNotPerformed();

    /**
     * The settings and host are stored as given, and every measurement is moved from "not
     * performed" to the error sentinel. A result that is never filled in after this therefore
     * reads as an error rather than as not performed.
     */
    public TTQoSServerResponseResult(int numberOfSRPackets,
                                     int packetSize,
                                     int packetDelay,
                                     String srHostName,
                                     int status){

        // numberOfSRPackets, packetSize, packetDelay and srHostName have no setters, so this
        // constructor is the only way to set them.
        this.numberOfSRPackets = numberOfSRPackets;
        this.packetSize = packetSize;
        this.packetDelay = packetDelay;
        this.srHostName = srHostName;
        this.serverResponseStatus = status;

        avgJitt = T_StaticDefaultValues.getDefaultErrorCode();
        maxJitt = T_StaticDefaultValues.getDefaultErrorCode();
        minJitt = T_StaticDefaultValues.getDefaultErrorCode();
        avgLat = T_StaticDefaultValues.getDefaultErrorCode();
        maxLat = T_StaticDefaultValues.getDefaultErrorCode();
        minLat = T_StaticDefaultValues.getDefaultErrorCode();
        packetsSent = T_StaticDefaultValues.getDefaultErrorCode();
        packetsLost = T_StaticDefaultValues.getDefaultErrorCode();
        packetsLostPercent = T_StaticDefaultValues.getDefaultErrorCode();
        packetsDiscarded = T_StaticDefaultValues.getDefaultErrorCode();
        packetsDiscardPercent = T_StaticDefaultValues.getDefaultErrorCode();
        srDNS = T_StaticDefaultValues.getDefaultErrorCode();
        srHostIP = T_StaticDefaultValues.getDefaultErrorCodeString();
        // Goes through the setter, so with raw UDP reporting disabled the packet array stays at
        // its not-performed value while every other measurement takes the error value.
        setUdpPacketArray(T_StaticDefaultValues.getUdpPacketArrayError());

    }

    /**
     * Leaves every field at its declared default: status NOT_PERFORMED, both flags false, and
     * every measurement at the not-performed sentinel.
     */
    public TTQoSServerResponseResult(){

    }

    public double getAvgJitt() {
        return avgJitt;
    }

    public double getAvgLat() {
        return avgLat;
    }

    public double getMaxJitt() {
        return maxJitt;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public double getMinJitt() {
        return minJitt;
    }

    public double getMinLat() {
        return minLat;
    }

    public int getNumberOfSRPackets() {
        return numberOfSRPackets;
    }

    public int getPacketDelay() {
        return packetDelay;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public double getPacketsDiscardPercent() {
        return packetsDiscardPercent;
    }

    public long getPacketsDiscarded() {
        return packetsDiscarded;
    }

    public int getPacketsLost() {
        return packetsLost;
    }

    public double getPacketsLostPercent() {
        return packetsLostPercent;
    }

    public int getPacketsSent() {
        return packetsSent;
    }

    public int getServerResponseStatus() {
        return serverResponseStatus;
    }

    public int getSrDNS() {
        return srDNS;
    }

    public String getSrHostIP() {
        return srHostIP;
    }

    public String getSrHostName() {
        return srHostName;
    }

    public String getUdpPacketArray() {
        return udpPacketArray;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAvgJitt(double avgJitt) {
        this.avgJitt = avgJitt;
    }

    public void setAvgLat(double avgLat) {
        this.avgLat = avgLat;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setMaxJitt(double maxJitt) {
        this.maxJitt = maxJitt;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public void setMinJitt(double minJitt) {
        this.minJitt = minJitt;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public void setPacketsDiscardPercent(double packetsDiscardPercent) {
        this.packetsDiscardPercent = packetsDiscardPercent;
    }

    public void setPacketsDiscarded(long packetsDiscarded) {
        this.packetsDiscarded = packetsDiscarded;
    }

    public void setPacketsLost(int packetsLost) {
        this.packetsLost = packetsLost;
    }

    public void setPacketsLostPercent(double packetsLostPercent) {
        this.packetsLostPercent = packetsLostPercent;
    }

    public void setPacketsSent(int packetsSent) {
        this.packetsSent = packetsSent;
    }

    public void setServerResponseStatus(int serverResponseStatus) {
        this.serverResponseStatus = serverResponseStatus;
    }

    public void setSrDNS(int srDNS) {
        this.srDNS = srDNS;
    }

    public void setSrHostIP(String srHostIP) {
        this.srHostIP = srHostIP;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }



    /**
     * The order is maximum, minimum, average, each printed by %s as Double.toString. For example,
     * max 12.5, min 1.0 and avg 4.25 give "[12.5,1.0,4.25]".
     */
    public String getJitterArray() {

        return String.format(Locale.ENGLISH, "[%s,%s,%s]",
                maxJitt,
                minJitt,
                avgJitt);

    }



    public String getLatencyArray() {
        return String.format(Locale.ENGLISH, "[%s,%s,%s]",
                maxLat,
                minLat,
                avgLat);

    }



    /**
     * The order is sent, discarded, discard percentage. For example, 100 sent, 3 discarded and 3.0
     * percent give "[100,3,3.0]"; %d also accepts the long packetsDiscarded.
     */
    public String getPacketDiscardedArray() {

        return String.format(Locale.ENGLISH, "[%d,%d,%s]",
                packetsSent,
                packetsDiscarded,
                packetsDiscardPercent);

    }



    /**
     * Same layout as the discarded array but with the lost count and percentage, so both strings
     * begin with packetsSent.
     */
    public String getPacketLostArray() {

        return String.format(Locale.ENGLISH, "[%d,%d,%s]",
                packetsSent,
                packetsLost,
                packetsLostPercent);
    }

    /**
     * The order is packet count, packet size, packet delay. For example, 10 packets of size 64
     * with delay 100 give "[10,64,100]".
     */
    public String getSRConfig() {
        return String.format(Locale.ENGLISH, "[%d,%d,%d]", numberOfSRPackets, packetSize, packetDelay);
    }

    /**
     * The host name comes first and the host IP second; the surrounding format is left to the
     * utility.
     */
    public String getSRServer() {
        return TUUtilityFunctions.getArrayAsArrayString(new String[]{srHostName, srHostIP});
    }



    /**
     * When raw UDP reporting is disabled the call does nothing and the previous value stays. The
     * configuration is read on every call, so a change to it applies from the next write.
     */
    public void setUdpPacketArray(String udpPacketArray) {

        if (TNAT_INTERNAL_Globals.getConfiguration().isReportRawUDPEnabled){
            this.udpPacketArray = udpPacketArray;
        }
    }

    /**
     * Builds the raw dump from the packet count followed by the time delay, packet delay and
     * discarded arrays. It returns early, formatting nothing, when raw UDP reporting is disabled.
     */
    public void setUdpPacketArray(int size,
                                  long[] timeDelayArray,
                                  long[] packetDelayArray,
                                  int[] packetDiscardedArray) {

        if (!TNAT_INTERNAL_Globals.getConfiguration().isReportRawUDPEnabled){
            return;
        }

        // Null arrays are replaced by empty ones, so the string helper always receives an array
        // and the dump keeps its four-element shape.
        if (timeDelayArray == null) {
            timeDelayArray = new long[0];
        }

        if (packetDelayArray == null) {
            packetDelayArray = new long[0];
        }

        if (packetDiscardedArray == null) {
            packetDiscardedArray = new int[0];
        }

        // Locale.ENGLISH, as in the other formatters, keeps the %d digits ASCII on every device
        // locale.
        this.udpPacketArray = String.format(Locale.ENGLISH, "[%d,%s,%s,%s]",
                size,
                TUUtilityFunctions.getArrayAsString(timeDelayArray),
                TUUtilityFunctions.getArrayAsString(packetDelayArray),
                TUUtilityFunctions.getArrayAsString(packetDiscardedArray));

    }

}
