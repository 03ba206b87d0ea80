package com.raltatia.sdk.framework;

/** One throughput-history record used to detect throttling. */
class TTQoSThrottlingDetectionData {
    private long timestamp;
    private double downloadThroughput;
    private long transceivedBytesSum;
    private final int numberOfActiveDays;
    private final int dlToUlCompareStatus;

    TTQoSThrottlingDetectionData(long timestamp, double downloadThroughput, long transceivedBytesSum, int numberOfActiveDays, int dlToUlCompareStatus) {
        this.timestamp = timestamp;
        this.downloadThroughput = downloadThroughput;
        this.transceivedBytesSum = transceivedBytesSum;
        this.numberOfActiveDays = numberOfActiveDays;
        this.dlToUlCompareStatus = dlToUlCompareStatus;
    }

    long getTimestamp() { return timestamp; }

    void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    double getDownloadThroughput() { return downloadThroughput; }

    void setDownloadThroughput(double downloadThroughput) { this.downloadThroughput = downloadThroughput; }

    long getTransceivedBytesSum() { return transceivedBytesSum; }

    void setTransceivedBytesSum(long transceivedBytesSum) { this.transceivedBytesSum = transceivedBytesSum; }

    int getNumberOfActiveDays() { return numberOfActiveDays; }

    int getDlToUlCompareStatus() { return dlToUlCompareStatus; }
}
