/*
 * Holds the outcome of one throughput test as values ready for reporting. It has a download half,
 * an upload half and a few shared fields. Most measurements are ints, longs or doubles, while
 * server pairs, byte-count series, monitor rates and diagnostics are kept as preformatted strings.
 * The no-argument constructor fills most fields with a not-performed marker from
 * T_StaticDefaultValues. The three-argument constructor runs it first and then overwrites the
 * measured values with error markers. A test runner then replaces markers through the setters as
 * each phase yields data, and setUploadTestNotPerformed resets upload measurements without
 * touching download ones.
 */
package com.raltatia.sdk.framework;

import java.util.List;
import java.util.Locale;

class TTQoSThroughputResult {

    /**
     * Both flags start false in each constructor and change only through setCancelled and
     * setSuccess; no other method here derives anything from them.
     */
    private boolean cancelled;
    private boolean success;

    /**
     * Sizes stay at the not-performed code unless the three-argument constructor supplies them; no
     * setter exists for either, so they are fixed once the object is built.
     */
    private long downloadTestSize;
    private long uploadTestSize;

    // Download

    private int downloadTPStatus;
    private double downloadThroughput;
    private String downloadHostName;
    private String downloadHostIP;
    private int dlDNS;
    private int dlTTFA;
    private int dlTTFB;
    private String awsEdgeLocationDownload;
    private String awsXCacheDownload;
    private double downloadThroughputAvg;
    private String dlTpDiagnosticAWS;
    /**
     * Kept as the string built by setDownloadThroughputByteCounts rather than as the list, so
     * individual samples cannot be read back from this object.
     */
    private String downloadThroughputByteCounts;
    /**
     * Filled from index 0 of the array passed to setMonitorCollectionRate; it stays 0 until that
     * call, and monitorCollectionRate holds the formatted pair.
     */
    private int downloadMonitorCollectionRate;

    // Upload

    private int uploadTPStatus;
    private double uploadThroughput;
    private String uploadHostName;
    private String uploadHostIP;
    private int ulDNS;
    private int ulTTFA;
    private String awsEdgeLocationUpload;
    private double uploadThroughputAvg;
    private String ulTpDiagnosticAWS;
    private String uploadThroughputByteCounts;
    private int uploadMonitorCollectionRate;

    // General

    private long lastTPServerTime;
    /**
     * Replaced only when at least one rate passed to setMonitorCollectionRate is positive;
     * otherwise it keeps the default struct string the constructor built.
     */
    private String monitorCollectionRate;
    private String uploadHttpMethod;

    public TTQoSThroughputResult() {
        this.cancelled = false;
        this.success = false;

        this.downloadTestSize = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.uploadTestSize = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

        // Download

        downloadTPStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
        this.downloadThroughput = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.downloadHostName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.downloadHostIP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.dlDNS = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.dlTTFA = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.dlTTFB = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.awsEdgeLocationDownload = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.awsXCacheDownload = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.downloadThroughputAvg = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.dlTpDiagnosticAWS = T_StaticDefaultValues.getDefaultStructString(1,
                T_StaticDefaultValues.getDefaultTestNotPerformedCodeString());
        // Byte-count series start as the empty-array string rather than the not-performed marker,
        // and the error constructor leaves them that way.
        this.downloadThroughputByteCounts = T_StaticDefaultValues.getDefaultEmptyArrayString();

        // Upload

        uploadTPStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
        this.uploadThroughput = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.uploadHostName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.uploadHostIP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.ulDNS = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.ulTTFA = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.awsEdgeLocationUpload = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.uploadThroughputAvg = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.ulTpDiagnosticAWS = T_StaticDefaultValues.getDefaultStructString(3,
                T_StaticDefaultValues.getDefaultTestNotPerformedCodeString());
        this.uploadThroughputByteCounts = T_StaticDefaultValues.getDefaultEmptyArrayString();

        // General

        this.lastTPServerTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        monitorCollectionRate = T_StaticDefaultValues.getDefaultStructString(2,
                T_StaticDefaultValues.getDefaultTestNotPerformedCodeString());

        // Rates start at 0, which the > 0 checks in setMonitorCollectionRate treat as no rate,
        // rather than at the not-performed code.
        downloadMonitorCollectionRate = 0;
        uploadMonitorCollectionRate = 0;

        uploadHttpMethod = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    }

    public TTQoSThroughputResult(int errorCode, long downloadTestSize, long uploadTestSize) {
        // The default constructor runs first, so each field the error path leaves alone keeps its
        // not-performed or false default: host names and IPs, byte counts, monitor rates,
        // cancelled and success.
        this();

        // The same code goes to both directions, so wasThroughputExecuted returns true for such a
        // result unless errorCode equals the NOT_PERFORMED value.
        downloadTPStatus = errorCode;
        uploadTPStatus = errorCode;

        this.downloadTestSize = downloadTestSize;
        this.uploadTestSize = uploadTestSize;

        downloadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
        uploadThroughput = T_StaticDefaultValues.getDefaultErrorCode();
        dlDNS = T_StaticDefaultValues.getDefaultErrorCode();
        dlTTFA = T_StaticDefaultValues.getDefaultErrorCode();
        ulDNS = T_StaticDefaultValues.getDefaultErrorCode();
        ulTTFA = T_StaticDefaultValues.getDefaultErrorCode();
        dlTTFB = T_StaticDefaultValues.getDefaultErrorCode();
        awsEdgeLocationDownload = T_StaticDefaultValues.getDefaultErrorCodeString();
        awsEdgeLocationUpload = T_StaticDefaultValues.getDefaultErrorCodeString();
        awsXCacheDownload = T_StaticDefaultValues.getDefaultErrorCodeString();
        downloadThroughputAvg = T_StaticDefaultValues.getDefaultErrorCode();
        uploadThroughputAvg = T_StaticDefaultValues.getDefaultErrorCode();
        lastTPServerTime = T_StaticDefaultValues.getDefaultErrorCode();
        dlTpDiagnosticAWS = T_StaticDefaultValues.getDefaultStructString(1,
                T_StaticDefaultValues.getDefaultErrorCodeString());
        ulTpDiagnosticAWS = T_StaticDefaultValues.getDefaultStructString(3,
                T_StaticDefaultValues.getDefaultErrorCodeString());
        uploadHttpMethod = T_StaticDefaultValues.getDefaultErrorCodeString();
    }

    /**
     * Only the download status is checked. A result whose upload status changed but whose download
     * status is still NOT_PERFORMED reports false.
     */
    public boolean wasThroughputExecuted() {
        return downloadTPStatus != TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
    }

    public String getDownloadServer() {
        // Packs host name and then IP into one two-element array string. Either part may still be
        // the not-performed marker if its setter was never called, even after the error
        // constructor.
        return TUUtilityFunctions.getArrayAsArrayString(
                new String[]{this.downloadHostName, this.downloadHostIP});
    }

    public String getUploadServer() {
        return TUUtilityFunctions.getArrayAsArrayString(
                new String[]{this.uploadHostName, this.uploadHostIP});
    }

    public String getAwsEdgeLocationDownload() {
        return awsEdgeLocationDownload;
    }

    public String getAwsEdgeLocationUpload() {
        return awsEdgeLocationUpload;
    }

    public String getAwsXCacheDownload() {
        return awsXCacheDownload;
    }

    public int getDlDNS() {
        return dlDNS;
    }

    public int getDlTTFA() {
        return dlTTFA;
    }

    public int getDlTTFB() {
        return dlTTFB;
    }

    public String getDlTpDiagnosticAWS() {
        return dlTpDiagnosticAWS;
    }

    public String getDownloadHostIP() {
        return downloadHostIP;
    }

    public String getDownloadHostName() {
        return downloadHostName;
    }

    public int getDownloadMonitorCollectionRate() {
        return downloadMonitorCollectionRate;
    }

    public int getDownloadTPStatus() {
        return downloadTPStatus;
    }

    public long getDownloadTestSize() {
        return downloadTestSize;
    }

    public double getDownloadThroughput() {
        return downloadThroughput;
    }

    public double getDownloadThroughputAvg() {
        return downloadThroughputAvg;
    }

    public String getDownloadThroughputByteCounts() {
        return downloadThroughputByteCounts;
    }

    public long getLastTPServerTime() {
        return lastTPServerTime;
    }

    public String getMonitorCollectionRate() {
        return monitorCollectionRate;
    }

    public int getUlDNS() {
        return ulDNS;
    }

    public int getUlTTFA() {
        return ulTTFA;
    }

    public String getUlTpDiagnosticAWS() {
        return ulTpDiagnosticAWS;
    }

    public String getUploadHostIP() {
        return uploadHostIP;
    }

    public String getUploadHostName() {
        return uploadHostName;
    }

    public String getUploadHttpMethod() {
        return uploadHttpMethod;
    }

    public int getUploadMonitorCollectionRate() {
        return uploadMonitorCollectionRate;
    }

    public int getUploadTPStatus() {
        return uploadTPStatus;
    }

    public long getUploadTestSize() {
        return uploadTestSize;
    }

    public double getUploadThroughput() {
        return uploadThroughput;
    }

    public double getUploadThroughputAvg() {
        return uploadThroughputAvg;
    }

    public String getUploadThroughputByteCounts() {
        return uploadThroughputByteCounts;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAwsEdgeLocationDownload(String awsEdgeLocationDownload) {
        this.awsEdgeLocationDownload = awsEdgeLocationDownload;
    }

    public void setAwsEdgeLocationUpload(String awsEdgeLocationUpload) {
        this.awsEdgeLocationUpload = awsEdgeLocationUpload;
    }

    public void setAwsXCacheDownload(String awsXCacheDownload) {
        this.awsXCacheDownload = awsXCacheDownload;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setDlDNS(int dlDNS) {
        this.dlDNS = dlDNS;
    }

    public void setDlTTFA(int dlTTFA) {
        this.dlTTFA = dlTTFA;
    }

    public void setDlTTFB(int dlTTFB) {
        this.dlTTFB = dlTTFB;
    }

    public void setDlTpDiagnosticAWS(String dlTpDiagnosticAWS) {
        this.dlTpDiagnosticAWS = dlTpDiagnosticAWS;
    }

    public void setDownloadHostIP(String downloadHostIP) {
        this.downloadHostIP = downloadHostIP;
    }

    public void setDownloadHostName(String downloadHostName) {
        this.downloadHostName = downloadHostName;
    }

    public void setDownloadTPStatus(int downloadTPStatus) {
        this.downloadTPStatus = downloadTPStatus;
    }

    public void setDownloadThroughput(double downloadThroughput) {
        this.downloadThroughput = downloadThroughput;
    }

    public void setDownloadThroughputAvg(double downloadThroughputAvg) {
        this.downloadThroughputAvg = downloadThroughputAvg;
    }

    public void setDownloadThroughputByteCounts(List<TTQoSThroughputByteCounts> byteCounts) {
        // The samples are converted to a string at once, so later changes to the list do not reach
        // this field.
        downloadThroughputByteCounts = TUUtilityFunctions.getArrayOfArraysAsString(byteCounts);
    }

    public void setLastTPServerTime(long lastTPServerTime) {
        this.lastTPServerTime = lastTPServerTime;
    }

    public void setMonitorCollectionRate(int[] downloadUploadRates) {
        // Expects at least two entries, download at index 0 and upload at index 1. A shorter array
        // throws ArrayIndexOutOfBoundsException, after writing the download rate if one entry
        // exists.
        this.downloadMonitorCollectionRate = downloadUploadRates[0];
        this.uploadMonitorCollectionRate = downloadUploadRates[1];
        // When both rates are 0 or negative the string keeps its previous value. Otherwise a
        // non-positive side is written as the not-performed code: {500, 250} gives [500,250], and
        // {500, 0} gives [500,X] with X the not-performed code.
        if (downloadMonitorCollectionRate > 0 || uploadMonitorCollectionRate > 0) {
            // Locale.ENGLISH keeps %d in ASCII digits whatever the default locale is.
            monitorCollectionRate = String.format(Locale.ENGLISH, "[%d,%d]",
                    this.getDownloadMonitorCollectionRate() > 0 ? this.getDownloadMonitorCollectionRate() :
                            T_StaticDefaultValues.getDefaultTestNotPerformedCode(),
                    this.getUploadMonitorCollectionRate() > 0 ? this.getUploadMonitorCollectionRate() :
                            T_StaticDefaultValues.getDefaultTestNotPerformedCode());
        }
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUlDNS(int ulDNS) {
        this.ulDNS = ulDNS;
    }

    public void setUlTTFA(int ulTTFA) {
        this.ulTTFA = ulTTFA;
    }

    public void setUlTpDiagnosticAWS(String ulTpDiagnosticAWS) {
        this.ulTpDiagnosticAWS = ulTpDiagnosticAWS;
    }

    public void setUploadHostIP(String uploadHostIP) {
        this.uploadHostIP = uploadHostIP;
    }

    public void setUploadHostName(String uploadHostName) {
        this.uploadHostName = uploadHostName;
    }

    public void setUploadHttpMethod(String uploadHttpMethod) {
        this.uploadHttpMethod = uploadHttpMethod;
    }

    public void setUploadTestNotPerformed() {
        // Only clear fields that run in the upload task so that we dont override our download information
        this.uploadThroughput = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.ulDNS = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.ulTTFA = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        this.awsEdgeLocationUpload = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.uploadThroughputAvg = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        // lastTPServerTime is reset here although it sits with the general fields. uploadTPStatus,
        // the upload host name and IP, ulTpDiagnosticAWS, upload byte counts and uploadHttpMethod
        // are left as they are, so the status has to be set separately through setUploadTPStatus.
        this.lastTPServerTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    }

    public void setUploadThroughputByteCounts(List<TTQoSThroughputByteCounts> byteCounts) {
        // Same conversion as the download setter, and it likewise keeps only the resulting string.
        uploadThroughputByteCounts = TUUtilityFunctions.getArrayOfArraysAsString(byteCounts);
    }

    public void setUploadTPStatus(int uploadTPStatus) {
        this.uploadTPStatus = uploadTPStatus;
    }

    public void setUploadThroughput(double uploadThroughput) {
        this.uploadThroughput = uploadThroughput;
    }

    public void setUploadThroughputAvg(double uploadThroughputAvg) {
        this.uploadThroughputAvg = uploadThroughputAvg;
    }

    /**
     * Immutable sample pairing a time stamp with a byte count; lists of these are passed to the
     * byte-count setters and turned into text.
     */
    public static class TTQoSThroughputByteCounts {
        private final long timeStamp;
        private final long byteCount;

        public TTQoSThroughputByteCounts(long timeStamp, long byteCount) {
            this.timeStamp = timeStamp;
            this.byteCount = byteCount;
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII; new TTQoSThroughputByteCounts(1000, 2048)
            // prints [1000,2048].
            return String.format(Locale.ENGLISH, "[%d,%d]", timeStamp, byteCount);
        }
    }

}
