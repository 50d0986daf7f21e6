/*
 * Reads cumulative byte counters from the platform, so that a caller can subtract a reading taken
 * before a test from one taken after it.
 */
package com.raltatia.sdk.framework;

import android.net.TrafficStats;

/**
 * Byte counters of the network traffic, read before and after a test.
 */
class TTQoSFileIO {

    /**
     * Bytes received (or sent) since boot, by this uid when perUid is set, else by the device.
     */
    static long getTrafficStats(boolean received, boolean perUid, int uid) {
        if (perUid) {
            return received ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid);
        }
        return received ? TrafficStats.getTotalRxBytes() : TrafficStats.getTotalTxBytes();
    }
}
