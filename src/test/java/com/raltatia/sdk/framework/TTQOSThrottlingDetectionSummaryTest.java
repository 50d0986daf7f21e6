/*
 * Exercises the throttling-detection history kept by TTQOSThrottlingDetectionSummary: daily
 * transceived bytes per technology, throughput entries, the summaries built from them, and the
 * purge. Each test writes through the static update methods and reads back through the load and
 * report methods. All tests share the global configuration, which configure sets and
 * restoreDefaults puts back. Day keys are in milliseconds, while throughput timestamps are in
 * seconds.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TTQOSThrottlingDetectionSummaryTest {
    /**
     * Milliseconds per day; today is floored to a multiple of it, so today - n * DAY gives the key
     * of the day n days back.
     */
    private static final long DAY = 86_400_000L;
    private static final int LTE = TUConnectionTechnology.LTE.getRepNumber();
    private static final int NR_CONNECTED = TUEnums.NR_STATE.CONNECTED.getValue();
    private static final int NR_OFF = 0;

    /**
     * Today's start as a multiple of DAY, used as the key of today's byte bucket; nowSeconds stays
     * unrounded because the reported timestamps are rounded by the code under test.
     */
    private final long today = System.currentTimeMillis() / DAY * DAY;
    private final long nowSeconds = System.currentTimeMillis() / 1000;

    /**
     * With samplingPeriod 7 the purge window is 1.5 × 7 = 10.5 days. The report keeps 2 entries
     * per technology and the store keeps 3 × 2 = 6. Throughput rounds to multiples of 100, bytes
     * to 1000 and timestamps to one day in seconds.
     */
    @Before
    public void configure() {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());
        TNAT_SDK_Configuration values = TNAT_INTERNAL_Globals.getConfiguration();
        values.samplingPeriod = 7;
        values.numberOfEntriesPerTechnology = 2;
        values.downloadThroughputRoundToKbps = 100;
        values.transceivedBytesRoundToBytes = 1000;
        values.timestampRoundToSeconds = 86400;
    }

    /**
     * The configuration object is shared by every test in the process, so each changed field is
     * put back to the value a fresh TNAT_SDK_Configuration holds.
     */
    @After
    public void restoreDefaults() {
        TNAT_SDK_Configuration defaults = new TNAT_SDK_Configuration();
        TNAT_SDK_Configuration values = TNAT_INTERNAL_Globals.getConfiguration();
        values.samplingPeriod = defaults.samplingPeriod;
        values.numberOfEntriesPerTechnology = defaults.numberOfEntriesPerTechnology;
        values.downloadThroughputRoundToKbps = defaults.downloadThroughputRoundToKbps;
        values.transceivedBytesRoundToBytes = defaults.transceivedBytesRoundToBytes;
        values.timestampRoundToSeconds = defaults.timestampRoundToSeconds;
    }

    @Test
    public void recordsBytesAndThroughputPerTechnologyAndReportsTheNewestRounded() {
        // Writes to the same technology and day add download and upload together: 500 + 300 + 100
        // + 100 = 1000 bytes for today - 2 * DAY.
        TTQOSThrottlingDetectionSummary.updateBytesHistoricalsData(LTE, NR_OFF, today - 2 * DAY, 500, 300);
        TTQOSThrottlingDetectionSummary.updateBytesHistoricalsData(LTE, NR_OFF, today - 2 * DAY, 100, 100);
        TTQOSThrottlingDetectionSummary.updateBytesHistoricalsData(LTE, NR_OFF, today - DAY, 2000, 0);
        TTQOSThrottlingDetectionSummary.updateBytesHistoricalsData(LTE, NR_OFF, today, 999, 0);
        // LTE with NR connected is kept apart, under 199.
        TTQOSThrottlingDetectionSummary.updateBytesHistoricalsData(LTE, NR_CONNECTED, today - DAY, 7, 0);

        // Three day keys for plain LTE, since the NR-connected write goes to its own bucket.
        Map<Long, Long> lte = TTQOSThrottlingDetectionSummary.loadTransceivedBytesData(LTE);
        assertEquals(3, lte.size());
        assertEquals(Long.valueOf(1000), lte.get(today - 2 * DAY));
        assertEquals(Long.valueOf(2000), lte.get(today - DAY));
        assertEquals(Long.valueOf(7), TTQOSThrottlingDetectionSummary.loadTransceivedBytesData(199).get(today - DAY));

        // The compare status follows download against upload: 12345 above 5000 gives 2, 149 below
        // 200 gives 1, and an upload of -1 gives 0, as the assertions on stored show.
        TTQOSThrottlingDetectionSummary.updateTPHistoricalsData(LTE, NR_OFF, today, 12_345.0, 5_000.0, nowSeconds - 3);
        TTQOSThrottlingDetectionSummary.updateTPHistoricalsData(LTE, NR_OFF, today, 149.0, 200.0, nowSeconds - 2);
        TTQOSThrottlingDetectionSummary.updateTPHistoricalsData(LTE, NR_OFF, today, 351.0, -1, nowSeconds - 1);

        List<TTQoSThrottlingDetectionData> stored = TTQOSThrottlingDetectionSummary.getHistoricalTPData(RuntimeEnvironment.getApplication(), LTE);
        assertEquals(3, stored.size());
        // Bytes of the days before today only, and the days that had traffic.
        assertEquals(3000, stored.get(0).getTransceivedBytesSum());
        // The sum 3000 is 1000 + 2000 from today - 2 * DAY and today - DAY, and those are the two
        // active days; today's 999 and the NR-connected 7 are not in it.
        assertEquals(2, stored.get(0).getNumberOfActiveDays());
        assertEquals(2, stored.get(0).getDlToUlCompareStatus());
        assertEquals(1, stored.get(1).getDlToUlCompareStatus());
        assertEquals(0, stored.get(2).getDlToUlCompareStatus());

        // Only the two newest entries come back, oldest first, each rounded to the nearest 100:
        // 149 becomes 100 and 351 becomes 400, while 3000 bytes is already a multiple of 1000.
        List<TTQoSThrottlingDetectionData> reported = TTQOSThrottlingDetectionSummary.getTPHistoricalRecordsRounded(LTE, NR_OFF);
        assertEquals(2, reported.size());
        assertEquals(100.0, reported.get(0).getDownloadThroughput(), 0);
        assertEquals(400.0, reported.get(1).getDownloadThroughput(), 0);
        assertEquals(3000, reported.get(1).getTransceivedBytesSum());
        // nowSeconds - 1 is rounded to the nearest whole day in seconds, so a time 0.6 days into a
        // day moves to the next day's start.
        assertEquals(Math.round((nowSeconds - 1) / 86400.0) * 86400, reported.get(1).getTimestamp());
    }

    @Test
    public void purgesEntriesOlderThanOneAndAHalfSamplingPeriodsAndCapsThroughputEntries() {
        // Any technology number other than LTE's, giving a separate bucket of throughput entries.
        int wifi = LTE + 1;
        // At 11 days old this day is past the 10.5-day window and is dropped, while the 3-day-old
        // one stays; in the same way the throughput entry 12 days old goes and the one 2 days old
        // stays.
        TTQOSThrottlingDetectionSummary.updateBytesHistoricalsData(LTE, NR_OFF, today - 11 * DAY, 1, 0);
        TTQOSThrottlingDetectionSummary.updateBytesHistoricalsData(LTE, NR_OFF, today - 3 * DAY, 2, 0);
        TTQOSThrottlingDetectionSummary.updateTPHistoricalsData(LTE, NR_OFF, today, 1.0, 1.0, nowSeconds - 12 * 86400);
        TTQOSThrottlingDetectionSummary.updateTPHistoricalsData(LTE, NR_OFF, today, 2.0, 1.0, nowSeconds - 2 * 86400);
        // Eight entries with throughputs 0 to 7 and rising timestamps, two more than the six the
        // store keeps, so 0 and 1 are the ones dropped.
        for (int i = 0; i < 8; i++) {
            TTQOSThrottlingDetectionSummary.updateTPHistoricalsData(wifi, NR_OFF, today, i, 1.0, nowSeconds - 100 + i);
        }

        TTQOSThrottlingDetectionSummary.purgeOldHistoricals();

        Map<Long, Long> bytes = TTQOSThrottlingDetectionSummary.loadTransceivedBytesData(LTE);
        assertEquals(1, bytes.size());
        assertEquals(Long.valueOf(2), bytes.get(today - 3 * DAY));
        Context context = RuntimeEnvironment.getApplication();
        List<TTQoSThrottlingDetectionData> lte = TTQOSThrottlingDetectionSummary.getHistoricalTPData(context, LTE);
        assertEquals(1, lte.size());
        assertEquals(2.0, lte.get(0).getDownloadThroughput(), 0);
        // Three times numberOfEntriesPerTechnology, the newest, oldest first.
        List<TTQoSThrottlingDetectionData> capped = TTQOSThrottlingDetectionSummary.getHistoricalTPData(context, wifi);
        assertEquals(6, capped.size());
        assertEquals(2.0, capped.get(0).getDownloadThroughput(), 0);
        assertEquals(7.0, capped.get(5).getDownloadThroughput(), 0);
    }
}
