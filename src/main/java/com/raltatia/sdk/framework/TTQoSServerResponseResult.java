/*
 * Holds the settings and outcome of a UDP server-response test: jitter and latency statistics,
 * sent, lost and discarded packet counts, the target host, a status code, success and cancelled
 * flags, and an optional raw packet string. As in the ping result, fields start at not-performed
 * markers. The five-argument constructor stores the settings and status and moves the measurements
 * to error markers. The array getters render groups in a fixed order as bracketed strings. The raw
 * packet string changes only while the global configuration's isReportRawUDPEnabled flag is set.
 */
package com.raltatia.sdk.framework;

import java.util.Locale;

class TTQoSServerResponseResult {
    /**
     * The cancelled and success flags are independent of serverResponseStatus; nothing here
     * derives one from another, so each must be set explicitly.
     */
    private boolean cancelled = false;
    private double avgJitt = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double maxJitt = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double minJitt = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double avgLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double maxLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double minLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetsSent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetsLost = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double packetsLostPercent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * The discarded count is a long while the other counts are ints; the initializer and the
     * constructor widen the marker to fit.
     */
    private long packetsDiscarded = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double packetsDiscardPercent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int numberOfSRPackets = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetSize = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int packetDelay = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int srDNS = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String srHostName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private String srHostIP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int serverResponseStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
    private boolean success = false;
    /**
     * Starts at its own not-performed string rather than the generic marker, and keeps it when raw
     * UDP reporting is disabled, even after the five-argument constructor runs.
     */
    private String udpPacketArray = T_StaticDefaultValues.getUdpPacketArrayNotPerformed();

    public TTQoSServerResponseResult() {
    }

    /**
     * For a configured test, the host name, status and three settings come from the caller. The
     * measurements and host IP move to error markers, and the packet string moves to its error
     * value only if raw UDP reporting is enabled. The cancelled and success flags stay false.
     */
    public TTQoSServerResponseResult(int numberOfSRPackets, int packetSize, int packetDelay, String srHostName, int serverResponseStatus) {
        this.numberOfSRPackets = numberOfSRPackets;
        this.packetSize = packetSize;
        this.packetDelay = packetDelay;
        this.srHostName = srHostName;
        this.serverResponseStatus = serverResponseStatus;
        this.avgJitt = T_StaticDefaultValues.getDefaultErrorCode();
        this.maxJitt = T_StaticDefaultValues.getDefaultErrorCode();
        this.minJitt = T_StaticDefaultValues.getDefaultErrorCode();
        this.avgLat = T_StaticDefaultValues.getDefaultErrorCode();
        this.maxLat = T_StaticDefaultValues.getDefaultErrorCode();
        this.minLat = T_StaticDefaultValues.getDefaultErrorCode();
        this.packetsSent = T_StaticDefaultValues.getDefaultErrorCode();
        this.packetsLost = T_StaticDefaultValues.getDefaultErrorCode();
        this.packetsLostPercent = T_StaticDefaultValues.getDefaultErrorCode();
        this.packetsDiscarded = T_StaticDefaultValues.getDefaultErrorCode();
        this.packetsDiscardPercent = T_StaticDefaultValues.getDefaultErrorCode();
        this.srDNS = T_StaticDefaultValues.getDefaultErrorCode();
        this.srHostIP = T_StaticDefaultValues.getDefaultErrorCodeString();
        setUdpPacketArray(T_StaticDefaultValues.getUdpPacketArrayError());
    }

    public double getAvgJitt() {
        return this.avgJitt;
    }

    public double getAvgLat() {
        return this.avgLat;
    }

    /**
     * The order is max, min, avg, with the doubles joined via Double.toString: 3.5, 0.5 and 1.25
     * give [3.5,0.5,1.25].
     */
    public String getJitterArray() {
        Locale locale = Locale.ENGLISH;
        return "[" + this.maxJitt + "," + this.minJitt + "," + this.avgJitt + "]";
    }

    /**
     * Same order as the jitter array: max, min, avg.
     */
    public String getLatencyArray() {
        Locale locale = Locale.ENGLISH;
        return "[" + this.maxLat + "," + this.minLat + "," + this.avgLat + "]";
    }

    public double getMaxJitt() {
        return this.maxJitt;
    }

    public double getMaxLat() {
        return this.maxLat;
    }

    public double getMinJitt() {
        return this.minJitt;
    }

    public double getMinLat() {
        return this.minLat;
    }

    public int getNumberOfSRPackets() {
        return this.numberOfSRPackets;
    }

    public int getPacketDelay() {
        return this.packetDelay;
    }

    /**
     * The discarded count and percent are spliced into the format pattern itself, and only
     * packetsSent fills %d. For example, 100 sent, 2 discarded and 2.0 percent give [100,2,2.0].
     */
    public String getPacketDiscardedArray() {
        return String.format(Locale.ENGLISH, "[%d," + this.packetsDiscarded + "," + this.packetsDiscardPercent + "]", this.packetsSent);
    }

    /**
     * The order is sent, lost, percent: 50, 5 and 10.0 give [50,5,10.0].
     */
    public String getPacketLostArray() {
        Locale locale = Locale.ENGLISH;
        return "[" + this.packetsSent + "," + this.packetsLost + "," + this.packetsLostPercent + "]";
    }

    public int getPacketSize() {
        return this.packetSize;
    }

    public double getPacketsDiscardPercent() {
        return this.packetsDiscardPercent;
    }

    public long getPacketsDiscarded() {
        return this.packetsDiscarded;
    }

    public int getPacketsLost() {
        return this.packetsLost;
    }

    public double getPacketsLostPercent() {
        return this.packetsLostPercent;
    }

    public int getPacketsSent() {
        return this.packetsSent;
    }

    /**
     * The packet count fills %d, while size and delay are spliced into the pattern: 10 packets of
     * size 64 with delay 100 give [10,64,100].
     */
    public String getSRConfig() {
        return String.format(Locale.ENGLISH, "[%d," + this.packetSize + "," + this.packetDelay + "]", this.numberOfSRPackets);
    }

    /**
     * Formatting of the host name and IP pair is delegated to
     * TUUtilityFunctions.getArrayAsArrayString.
     */
    public String getSRServer() {
        return TUUtilityFunctions.getArrayAsArrayString(new String[]{this.srHostName, this.srHostIP});
    }

    public int getServerResponseStatus() {
        return this.serverResponseStatus;
    }

    public int getSrDNS() {
        return this.srDNS;
    }

    public String getSrHostIP() {
        return this.srHostIP;
    }

    public String getSrHostName() {
        return this.srHostName;
    }

    public String getUdpPacketArray() {
        return this.udpPacketArray;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public boolean isSuccess() {
        return this.success;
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
     * The configuration flag is read on each call. When raw UDP reporting is off, the call is
     * ignored and the field keeps whatever it held before.
     */
    public void setUdpPacketArray(String udpPacketArray) {
        if (TNAT_INTERNAL_Globals.getConfiguration().isReportRawUDPEnabled) {
            this.udpPacketArray = udpPacketArray;
        }
    }

    /**
     * Null arrays become empty arrays, so each one still passes through getArrayAsString. The
     * result has the form [value,first,second,third], and nothing is built or stored while raw UDP
     * reporting is disabled.
     */
    public void setUdpPacketArray(int value, long[] firstArray, long[] secondArray, int[] thirdArray) {
        if (TNAT_INTERNAL_Globals.getConfiguration().isReportRawUDPEnabled) {
            if (firstArray == null) {
                firstArray = new long[0];
            }
            if (secondArray == null) {
                secondArray = new long[0];
            }
            if (thirdArray == null) {
                thirdArray = new int[0];
            }
            // Locale.ENGLISH keeps %d in ASCII digits whatever the default locale is.
            this.udpPacketArray = String.format(Locale.ENGLISH, "[%d,%s,%s,%s]", value, TUUtilityFunctions.getArrayAsString(firstArray), TUUtilityFunctions.getArrayAsString(secondArray), TUUtilityFunctions.getArrayAsString(thirdArray));
        }
    }
}
