/*
 * Holds the settings and outcome of one ICMP ping test, plus the settings of an accompanying
 * traceroute and a status for each, and renders groups of them as bracketed, comma-separated
 * strings. Every field starts at a not-performed marker. The four-argument constructor stores the
 * ping settings and moves the ping measurements to error markers, so a configured test that never
 * reports reads as failed rather than skipped. Callers then fill in measurements, server,
 * traceroute settings and statuses through the setters. They read these back one by one or through
 * the four string builders. No builder checks a status before formatting, so the strings show
 * whatever markers or values are current.
 */
package com.raltatia.sdk.framework;

class TTQoSPingResult {
    /**
     * Ping measurements are doubles even for packet counts, so they render with a decimal part:
     * for example, 10 sent packets appear as 10.0 in getIcmpPacketLoss.
     */
    private double icmpLatencyMax = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpLatencyMin = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpLatencyAvg = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpPacketSent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpPacketLost = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private double icmpPacketLostPercentage = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    /**
     * The two status fields have no initializer, and both constructors set them to NOT_PERFORMED's
     * value. A new constructor must do the same, or they stay at the int default of 0.
     */
    private int icmpTestStatus;
    private int icmpTestCount = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int icmpTestSize = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int icmpTestInterval = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String icmpArguments;
    private int icmpTtl = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int icmpBytesSent = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String icmpServerUrl;
    private String icmpServerIP;

    /**
     * Traceroute settings have setters but no constructor parameters, so they stay at the
     * not-performed marker until set, and getIcmpConfig reports them that way.
     */
    private int tracerouteStatus;
    private int tracerouteInterval = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int tracerouteNodeTimeout = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int tracerouteMaxTTL = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int traceroutePacketCount = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int tracerouteFirstHop = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private String tracerouteIPMask = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    private int tracerouteIPMaskHopCount = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    /**
     * Used for a test that was never run: measurements keep their not-performed initializers, and
     * the four strings and both statuses get their not-performed values.
     */
    public TTQoSPingResult() {
        this.icmpTestStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
        this.icmpServerUrl = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.icmpServerIP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.icmpArguments = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.tracerouteStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
    }

    /**
     * Used once a ping test is configured. The first five assignments repeat the default
     * constructor; later lines then overwrite the arguments with the caller's value and the server
     * IP with the error string. The server URL and all traceroute settings keep their
     * not-performed values, and every ping measurement sits at the error marker until a setter
     * replaces it.
     */
    public TTQoSPingResult(int icmpTestCount, int icmpTestSize, int icmpTestInterval, String icmpArguments) {
        this.icmpTestStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
        this.icmpServerUrl = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.icmpServerIP = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.icmpArguments = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        this.tracerouteStatus = TTQoSTestStatusEnum.NOT_PERFORMED.getValue();
        this.icmpTestCount = icmpTestCount;
        this.icmpTestSize = icmpTestSize;
        this.icmpTestInterval = icmpTestInterval;
        // Overrides the default stored a few lines above, so a null argument here leaves
        // icmpArguments null.
        this.icmpArguments = icmpArguments;
        this.icmpLatencyMax = T_StaticDefaultValues.getDefaultErrorCode();
        this.icmpLatencyMin = T_StaticDefaultValues.getDefaultErrorCode();
        this.icmpLatencyAvg = T_StaticDefaultValues.getDefaultErrorCode();
        this.icmpPacketSent = T_StaticDefaultValues.getDefaultErrorCode();
        this.icmpPacketLost = T_StaticDefaultValues.getDefaultErrorCode();
        this.icmpPacketLostPercentage = T_StaticDefaultValues.getDefaultErrorCode();
        this.icmpTtl = T_StaticDefaultValues.getDefaultErrorCode();
        this.icmpBytesSent = T_StaticDefaultValues.getDefaultErrorCode();
        // The IP switches to the error string but the URL does not, so until both are set
        // getIcmpServer pairs a not-performed URL with an error IP.
        this.icmpServerIP = T_StaticDefaultValues.getDefaultErrorCodeString();
    }

    public String getIcmpArguments() {
        return this.icmpArguments;
    }

    public int getIcmpBytesSent() {
        return this.icmpBytesSent;
    }

    /**
     * Joins ten settings in a fixed order: the three ping settings (count, size, interval), then
     * the seven traceroute settings. For example, count 4, size 56 and interval 1000 with no
     * traceroute set give [4,56,1000, followed by seven not-performed markers. StringBuilder
     * appends a null tracerouteIPMask as the text null.
     */
    public String getIcmpConfig() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(this.icmpTestCount);
        sb.append(",");
        sb.append(this.icmpTestSize);
        sb.append(",");
        sb.append(this.icmpTestInterval);
        sb.append(",");
        sb.append(this.tracerouteInterval);
        sb.append(",");
        sb.append(this.tracerouteNodeTimeout);
        sb.append(",");
        sb.append(this.tracerouteMaxTTL);
        sb.append(",");
        sb.append(this.traceroutePacketCount);
        sb.append(",");
        sb.append(this.tracerouteFirstHop);
        sb.append(",");
        sb.append(this.tracerouteIPMask);
        sb.append(",");
        sb.append(this.tracerouteIPMaskHopCount);
        sb.append("]");
        return sb.toString();
    }

    /**
     * The order is max, min, avg, each rendered by Double.toString, so max 20, min 10 and avg 15
     * become [20.0,10.0,15.0].
     */
    public String getIcmpLatency() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(this.icmpLatencyMax);
        sb.append(",");
        sb.append(this.icmpLatencyMin);
        sb.append(",");
        sb.append(this.icmpLatencyAvg);
        sb.append("]");
        return sb.toString();
    }

    public double getIcmpLatencyAvg() {
        return this.icmpLatencyAvg;
    }

    public double getIcmpLatencyMax() {
        return this.icmpLatencyMax;
    }

    public double getIcmpLatencyMin() {
        return this.icmpLatencyMin;
    }

    /**
     * The order is sent, lost, percentage: 10 sent and 2 lost at 20 percent give [10.0,2.0,20.0].
     * The percentage is taken as stored by its setter and is not computed here.
     */
    public String getIcmpPacketLoss() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(this.icmpPacketSent);
        sb.append(",");
        sb.append(this.icmpPacketLost);
        sb.append(",");
        sb.append(this.icmpPacketLostPercentage);
        sb.append("]");
        return sb.toString();
    }

    public double getIcmpPacketLost() {
        return this.icmpPacketLost;
    }

    public double getIcmpPacketLostPercentage() {
        return this.icmpPacketLostPercentage;
    }

    public double getIcmpPacketSent() {
        return this.icmpPacketSent;
    }

    /**
     * Builds a two-part [url,ip] string, replacing each part with the error string on its own when
     * it is null. For example, url u and ip i give [u,i], while a null ip gives u followed by the
     * error string.
     */
    public String getIcmpServer() {
        String serverUrl = T_StaticDefaultValues.getDefaultErrorCodeString();
        String serverIP = T_StaticDefaultValues.getDefaultErrorCodeString();
        // Values containing brackets or commas would break the array format
        if (!(this.icmpServerUrl == null || this.icmpServerUrl.matches(".*[\\[,\\]].*"))) {
            serverUrl = this.icmpServerUrl;
        }
        if (!(this.icmpServerIP == null || this.icmpServerIP.matches(".*[\\[,\\]].*"))) {
            serverIP = this.icmpServerIP;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(serverUrl);
        sb.append(",");
        sb.append(serverIP);
        sb.append("]");
        return sb.toString();
    }

    public String getIcmpServerIP() {
        return this.icmpServerIP;
    }

    public String getIcmpServerUrl() {
        return this.icmpServerUrl;
    }

    public int getIcmpTestCount() {
        return this.icmpTestCount;
    }

    public int getIcmpTestInterval() {
        return this.icmpTestInterval;
    }

    public int getIcmpTestSize() {
        return this.icmpTestSize;
    }

    public int getIcmpTestStatus() {
        return this.icmpTestStatus;
    }

    public int getIcmpTtl() {
        return this.icmpTtl;
    }

    public int getTracerouteFirstHop() {
        return this.tracerouteFirstHop;
    }

    public String getTracerouteIPMask() {
        return this.tracerouteIPMask;
    }

    public int getTracerouteIPMaskHopCount() {
        return this.tracerouteIPMaskHopCount;
    }

    public int getTracerouteInterval() {
        return this.tracerouteInterval;
    }

    public int getTracerouteMaxTTL() {
        return this.tracerouteMaxTTL;
    }

    public int getTracerouteNodeTimeout() {
        return this.tracerouteNodeTimeout;
    }

    public int getTraceroutePacketCount() {
        return this.traceroutePacketCount;
    }

    public int getTracerouteStatus() {
        return this.tracerouteStatus;
    }

    /**
     * Only the ping status counts; the traceroute status and the measurements are not consulted,
     * so a COMPLETED ping still reports success whatever the traceroute did.
     */
    public boolean isSuccess() {
        return this.icmpTestStatus == TTQoSTestStatusEnum.COMPLETED.getValue();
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

    /**
     * Accepts any int; isSuccess returns true only when it equals COMPLETED's value.
     */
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
}
