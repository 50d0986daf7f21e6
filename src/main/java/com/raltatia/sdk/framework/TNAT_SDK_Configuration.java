/*
 * Mutable public settings, each starting from a T_StaticDefaultValues getter or a literal
 * (validTimeTolerance from 86400 seconds, one day), read and written directly with no validation
 * or locking.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;

/**
 * The SDK's active configuration (TNAT_INTERNAL_Globals.getConfiguration), starting from the
 * defaults of T_StaticDefaultValues.
 */
class TNAT_SDK_Configuration {
    /** Seconds that the device clock may differ from the deployment-key server's. */
    public long validTimeTolerance = 86400;
    public int samplingPeriod = T_StaticDefaultValues.getSamplingPeriod();
    public long downloadThroughputRoundToKbps = T_StaticDefaultValues.getDLTPRoundToKbps();
    public long transceivedBytesRoundToBytes = T_StaticDefaultValues.getTransceivedBytesRoundToBytes();
    public int timestampRoundToSeconds = T_StaticDefaultValues.getTimestampRoundToSeconds();
    public int numberOfEntriesPerTechnology = T_StaticDefaultValues.getNumberOfEntriesPerTechnology();
    public boolean isReportRawUDPEnabled = T_StaticDefaultValues.getReportRawUDP();
    /**
     * Holds the default list object itself, not a copy, so adding filters here also changes
     * T_StaticDefaultValues.locationFilter.
     */
    public ArrayList<Double[]> collectionLocationFilter = T_StaticDefaultValues.locationFilter;
    /** Decimal places that reported coordinates are rounded to; negative means no rounding. */
    public int locationDecimalPrecision = -1;
}
