/*
 * Mutable record of one throughput sample: timestamp, download throughput and byte sum have
 * setters and can change after construction, while the active-day count and compare status are
 * fixed.
 */
package com.raltatia.sdk.framework;

/**
 * One throughput-history entry kept by TTQOSThrottlingDetectionSummary. The timestamp is in
 * seconds.
 */
class TTQoSThrottlingDetectionData {
    private long timestamp;
    /**
     * Stored as a double, so fractional throughput values are kept.
     */
    private double downloadThroughput;
    private long transceivedBytesSum;
    private final int numberOfActiveDays;
    private final int dlToUlCompareStatus;

    /**
     * Values are stored as given, with no range or sentinel checks.
     */
    TTQoSThrottlingDetectionData(long timestamp, double downloadThroughput, long transceivedBytesSum,
                                 int numberOfActiveDays, int dlToUlCompareStatus) {
        this.timestamp = timestamp;
        this.downloadThroughput = downloadThroughput;
        this.transceivedBytesSum = transceivedBytesSum;
        this.numberOfActiveDays = numberOfActiveDays;
        this.dlToUlCompareStatus = dlToUlCompareStatus;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Takes seconds, the same unit as the constructor's timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getDownloadThroughput() {
        return this.downloadThroughput;
    }

    public void setDownloadThroughput(double downloadThroughput) {
        this.downloadThroughput = downloadThroughput;
    }

    public long getTransceivedBytesSum() {
        return this.transceivedBytesSum;
    }

    /**
     * A long, so byte sums past the int limit of about 2.1 billion still fit.
     */
    public void setTransceivedBytesSum(long transceivedBytesSum) {
        this.transceivedBytesSum = transceivedBytesSum;
    }

    public int getNumberOfActiveDays() {
        return this.numberOfActiveDays;
    }

    public int getDlToUlCompareStatus() {
        return this.dlToUlCompareStatus;
    }
}
