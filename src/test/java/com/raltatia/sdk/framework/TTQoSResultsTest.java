/*
 * Checks how TTQoSPingResult and TTQoSServerResponseResult format their values as bracketed,
 * comma-separated arrays, both after setters have filled them and when no test ran. Fields of a
 * result built without arguments come out as the not-performed code. Measured fields of a result
 * built with a configuration but never measured come out as the error code, and a value containing
 * a comma is also replaced by that code.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TTQoSResultsTest {

    @Test
    public void pingResultReportsMeasuredValuesAndNotPerformedDefaults() {
        // The three leading numbers come back as the first three entries of getIcmpConfig, while
        // the string argument does not show there. The mask set below fills the ninth entry and
        // the rest stay at the not-performed value.
        TTQoSPingResult ping = new TTQoSPingResult(10, 56, 1000, "-c 10");
        ping.setIcmpLatencyMax(30);
        ping.setIcmpLatencyMin(10);
        ping.setIcmpLatencyAvg(18.5);
        ping.setIcmpPacketSent(10);
        ping.setIcmpPacketLost(2);
        ping.setIcmpPacketLostPercentage(20);
        ping.setIcmpServerUrl("ping.test");
        ping.setIcmpServerIP("10.1.2.3");
        ping.setTracerouteIPMask("255.255.255.0");
        ping.setIcmpTestStatus(TTQoSTestStatusEnum.COMPLETED.getValue());

        // Integer setters still print with one decimal in the latency and loss arrays, while the
        // config array prints whole numbers.
        assertEquals("[30.0,10.0,18.5]", ping.getIcmpLatency());
        assertEquals("[10.0,2.0,20.0]", ping.getIcmpPacketLoss());
        assertEquals("[10,56,1000,-16384,-16384,-16384,-16384,-16384,255.255.255.0,-16384]", ping.getIcmpConfig());
        assertEquals("[ping.test,10.1.2.3]", ping.getIcmpServer());
        assertTrue(ping.isSuccess());

        // A value that would break the array format is reported as the error code.
        ping.setIcmpServerUrl("a,b");
        assertEquals("[-32768,10.1.2.3]", ping.getIcmpServer());

        // No-argument constructor: every array is built from the not-performed value, and
        // isSuccess is false without a completed status.
        TTQoSPingResult notRun = new TTQoSPingResult();
        assertEquals("[-16384.0,-16384.0,-16384.0]", notRun.getIcmpLatency());
        assertEquals("[-16384,-16384]", notRun.getIcmpServer());
        assertFalse(notRun.isSuccess());
        // Configured but never measured: the measured values are errors, not "not performed".
        assertEquals("[-32768.0,-32768.0,-32768.0]", new TTQoSPingResult(1, 2, 3, "").getIcmpPacketLoss());
    }

    @Test
    public void serverResponseResultReportsMeasuredValuesAndNotPerformedDefaults() {
        TTQoSServerResponseResult notRun = new TTQoSServerResponseResult();
        assertEquals("[-16384.0,-16384.0,-16384.0]", notRun.getLatencyArray());
        assertEquals("[-16384,-16384,-16384]", notRun.getSRConfig());
        assertEquals(T_StaticDefaultValues.getUdpPacketArrayNotPerformed(), notRun.getUdpPacketArray());

        // The raw-UDP flag lives in the global configuration. It is set here before constructing,
        // and it is read again on each setUdpPacketArray call further down.
        TNAT_INTERNAL_Globals.getConfiguration().isReportRawUDPEnabled = false;
        TTQoSServerResponseResult result = new TTQoSServerResponseResult(20, 100, 50, "sr.test", TTQoSTestStatusEnum.COMPLETED.getValue());
        // Raw UDP reporting off: the packet array stays "not performed".
        assertEquals(T_StaticDefaultValues.getUdpPacketArrayNotPerformed(), result.getUdpPacketArray());
        // Built with a configuration but not yet measured, sent and lost print the error code, and
        // the percentage prints the same code as a decimal.
        assertEquals("[-32768,-32768,-32768.0]", result.getPacketLostArray());
        result.setMaxJitt(4);
        result.setMinJitt(1);
        result.setAvgJitt(2.5);
        result.setMaxLat(40);
        result.setMinLat(20);
        result.setAvgLat(31.25);
        result.setPacketsSent(20);
        result.setPacketsLost(2);
        result.setPacketsLostPercent(10);
        result.setPacketsDiscarded(3);
        result.setPacketsDiscardPercent(15);
        result.setSrHostIP("10.0.0.7");

        assertEquals("[4.0,1.0,2.5]", result.getJitterArray());
        assertEquals("[40.0,20.0,31.25]", result.getLatencyArray());
        assertEquals("[20,2,10.0]", result.getPacketLostArray());
        assertEquals("[20,3,15.0]", result.getPacketDiscardedArray());
        // The three constructor numbers, 20, 100 and 50, come back unchanged as the configuration
        // array.
        assertEquals("[20,100,50]", result.getSRConfig());
        assertEquals("[sr.test,10.0.0.7]", result.getSRServer());

        // With the flag still off, the call leaves the array at not-performed.
        result.setUdpPacketArray(2, new long[]{5, 6}, null, new int[]{1});
        assertEquals(T_StaticDefaultValues.getUdpPacketArrayNotPerformed(), result.getUdpPacketArray());
        TNAT_INTERNAL_Globals.getConfiguration().isReportRawUDPEnabled = true;
        result.setUdpPacketArray(2, new long[]{5, 6}, null, new int[]{1});
        // The last call runs under an Arabic default locale, so the expected string also checks
        // that the numbers keep ASCII digits and commas. The locale and the flag are put back
        // before asserting, so a failing assertion leaves neither changed.
        Locale deviceLocale = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));
        result.setUdpPacketArray(2, new long[]{5, 6}, null, new int[]{1});
        Locale.setDefault(deviceLocale);
        TNAT_INTERNAL_Globals.getConfiguration().isReportRawUDPEnabled = false;
        // The null middle argument prints as an empty array, and the leading 2 prints as given.
        assertEquals("[2,[5,6],[],[1]]", result.getUdpPacketArray());
    }
}
