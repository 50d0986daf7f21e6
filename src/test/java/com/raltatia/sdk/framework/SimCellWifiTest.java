/*
 * Drives the SDK's SIM, cellular, Wi-Fi, exit-record and light-sensor code against system services
 * whose state is set through Robolectric shadows before each call. setUp points the SDK's global
 * context at this test's application and clears TNAT_SDK_Helper.lastConnectivityState, which the
 * network callbacks write. tearDown reuses SdkDatabaseTest.stopStartedSdk so a started SDK, its
 * callbacks and its logger do not carry over. runInBackgroundOn sets the process importance and
 * the active network's transport right before a callback is fired by hand, so each connectivity
 * assertion depends only on that setup.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SIM, cell, Wi-Fi, exit-record and light jobs, called directly (they sit behind the
 * deployment-key check), on system state set up through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCellWifiTest {

    private Application context;
    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TNAT_INTERNAL_Globals.setContext(context);
        telephonyManager = context.getSystemService(TelephonyManager.class);
        connectivityManager = context.getSystemService(ConnectivityManager.class);
        // The field is static, so a value left by an earlier test could otherwise satisfy the
        // connectivity assertions on its own.
        TNAT_SDK_Helper.lastConnectivityState = null;
    }

    @After
    public void tearDown() {
        SdkDatabaseTest.stopStartedSdk();
    }

    private void runInBackgroundOn(int transport) {
        // This process is listed alone with cached importance, so it does not count as foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ShadowActivityManager shadowActivityManager = shadowOf(context.getSystemService(ActivityManager.class));
        shadowActivityManager.setProcesses(Arrays.asList(process));
        // The active network gets a fresh capabilities object with the given transport added,
        // which is what the later connectivity assertions check against.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
    }

    @Test
    public void dataSimIsDescribedFromItsSubscriptionSerialisesAndCompares() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The data SIM's TelephonyManager is a separate shadow instance registered for
        // subscription 8, so values set on it can be told apart from those on the default manager.
        TelephonyManager secondSim = Shadow.newInstanceOf(TelephonyManager.class);
        shadowOf(secondSim).setSimOperatorName("Tel, Two");
        shadowOf(secondSim).setSimCarrierId(1);
        shadowOf(secondSim).setSimSpecificCarrierId(2);
        shadowOf(secondSim).setGroupIdLevel1("ab12");
        shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(8, secondSim);
        shadowOf(telephonyManager).setSimSpecificCarrierId(99);
        // The SIM state is set on the default manager for slot 1, the slot that the subscription
        // built below declares.
        shadowOf(telephonyManager).setSimState(1, TelephonyManager.SIM_STATE_READY);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(8);
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(8).setSimSlotIndex(1)
                        .setMcc("310").setMnc("260").setIsEmbedded(true).buildSubscriptionInfo());

        // getDataSIM is expected to resolve the default data subscription, 8, to slot 1 and to the
        // manager registered for that id.
        TU_SIM_Config sim = TUConfiguration.getDataSIM(context);

        assertEquals(1, sim.getSlotID());
        // The second SIM's own specific carrier id, not the default subscription's 99.
        assertEquals("[Tel_ Two,310,260,5,7,1,ab12,2,-32768,-16384,4]", sim.toArrayString());
        assertTrue(sim.equals(new TU_SIM_Config("Tel, Two", "310", "260", 1, TelephonyManager.SIM_STATE_READY, 7)));
        // Changing only the MNC from "260" to "026" is enough to make equals false.
        assertFalse(sim.equals(new TU_SIM_Config("Tel, Two", "310", "026", 1, TelephonyManager.SIM_STATE_READY, 7)));
    }

    @Test
    public void telephonyMethodsAreCalledByNameWithAnIntArgument() {
        shadowOf(telephonyManager).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        // getOutput calls a TelephonyManager method found by its name with the int argument and
        // returns the result as a string; an unknown name gives null, while getIntReflection on an
        // unknown name gives -1.
        assertEquals(String.valueOf(TelephonyManager.SIM_STATE_ABSENT), TU_SIM_Config.getOutput(telephonyManager, "getSimState", 1));
        assertNull(TU_SIM_Config.getOutput(telephonyManager, "noSuchMethod", 1));
        assertEquals(-1, TU_SIM_Config.getIntReflection(TelephonyManager.class, "noSuchMethod", telephonyManager));
    }

    private CellInfoLte lteCell(boolean registered, int ci, int rsrq) {
        // Identity and signal values are fixed, and only registration, cell id and RSRQ vary; a
        // registered cell is also marked primary serving, an unregistered one as having no
        // connection.
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellConnectionStatus(registered ? CellInfo.CONNECTION_PRIMARY_SERVING : CellInfo.CONNECTION_NONE)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(ci).setTac(4321).setPci(300).setEarfcn(1300)
                        .setBandwidth(20000).setBands(new int[]{3}).setMcc("310").setMnc("260").build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(rsrq)
                        .setRssnr(12).setTimingAdvance(5).build())
                .build();
    }

    @Test
    public void servingCellSnapshotReadsTheRegisteredCellAndTheNetwork() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(telephonyManager).setActiveModemCount(1);
        shadowOf(telephonyManager).setNetworkOperator("310260");
        shadowOf(telephonyManager).setNetworkOperatorName("Tel");
        // An unknown data network type and mobile data switched off for the user reason are the
        // two states the assertions on technology and data permission depend on.
        shadowOf(telephonyManager).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        shadowOf(telephonyManager).setDataEnabled(false);
        shadowOf(telephonyManager).setDataEnabledForReason(TelephonyManager.DATA_ENABLED_REASON_USER, false);
        // An unregistered LTE cell comes first, so the snapshot must choose the registered one,
        // cell id 123456, not the first entry; an NR cell in secondary serving state sits
        // alongside, and the bearer is expected as NSA.
        shadowOf(telephonyManager).setAllCellInfo(Arrays.asList(
                lteCell(false, 777, -10),
                lteCell(true, 123456, -10),
                CellInfoNrBuilder.newBuilder().setRegistered(false).setCellConnectionStatus(CellInfo.CONNECTION_SECONDARY_SERVING)
                        .setCellIdentity(CellIdentityNrBuilder.newBuilder().setNci(5L).setMcc("310").setMnc("260").build())
                        .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().build()).build()));

        TUConnection_Cell_Info cell = new TUConnection_Cell_Info(context, 1000L, TUConnectivityState.MOBILE);

        assertEquals(123456L, cell.getCID());
        assertEquals(4321, cell.getLAC());
        assertEquals(300, cell.getPCI());
        assertEquals(1300, cell.getCELL_CHANNEL());
        assertEquals(20000, cell.getBandwidth());
        assertEquals("Tel", cell.getSP());
        assertEquals("310", cell.getMCC());
        assertEquals("260", cell.getMNC_CELL());
        assertEquals(TUEnums.NETWORK_CLASS._4G.getId(), cell.getCellType());
        // The unknown network type is taken from the LTE serving cell.
        assertEquals(TUConnectionTechnology.LTE.getRepNumber(), cell.getTECH());
        assertEquals(TUEnums.NR_BEARER.NSA.getValue(), cell.getNRBearer());
        assertEquals(TUEnums.CELL_CONNECTION_STATUS.PRIMARY_SERVING.getValue(), cell.getCellConnectionStatus());
        assertEquals(TUEnums.DATA_CONNECTION_ALLOWED.NOT_ALLOWED.getValue(), cell.getMobileDataAllowed());
        // With data switched off for the user reason alone, the reasons list has exactly one
        // entry.
        assertEquals("[0]", cell.getMobileDataDisabledReasons());
    }

    @Test
    public void visibleCellKeepsValidSignalAndMarksUnavailableValues() {
        // RSRQ is built as CellInfo.UNAVAILABLE: the valid RSRP, RSSNR and timing advance are
        // kept, the unavailable RSRQ becomes the default error code, and SS-RSRP, which an LTE
        // cell does not carry, gets the not-performed code instead.
        TUVisibleCellInfo cell = TUConnectionInformation.getVisibleCellInfo(lteCell(true, 123456, CellInfo.UNAVAILABLE));

        assertEquals(-95, cell.getRsrp());
        assertEquals(12, cell.getRssnr());
        assertEquals(5, cell.getTa());
        assertEquals(T_StaticDefaultValues.getDefaultErrorCode(), cell.getRsrq());
        assertEquals(T_StaticDefaultValues.getDefaultTestNotPerformedCode(), cell.getSsRsrp());
    }

    @Test
    public void lteEntriesArePickedFromASignalStrength() {
        List<CellSignalStrength> strengths = Arrays.asList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build(),
                CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-90).build());
        SignalStrength signalStrength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(strengths).build();

        // The result is expected to contain the LTE entry object itself and nothing from the NR
        // entry.
        assertEquals(Arrays.asList(strengths.get(0)), LteSignalStrengths.getLteSignalStrengths(signalStrength));
    }

    @Test
    public void wifiManagerReportsConnectionBandsScansAndWatchesWifiChanges() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("home");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        shadowOf(wifiManager).setIs5GHzBandSupported(true);
        // The SSID, 5 GHz support and one scan result are all set on the shadow WifiManager before
        // the SDK wrapper is created.
        shadowOf(wifiManager).setScanResults(Arrays.asList(new WifiScanResultBuilder().setBssid("00:11:22:33:44:55").build()));

        TUWifiManager tuWifiManager = TUWifiManager.getInstance(context);

        // WifiInfo.getSSID may wrap the name in quotes, so they are stripped before comparing.
        assertEquals("home", tuWifiManager.getConnectionInfo().getSSID().replace("\"", ""));
        // 2.4, 5, 6 and 60 GHz; of these Robolectric's Wi-Fi supports 5 GHz only.
        int yes = TUEnums.WIFI_BAND_SUPPORT.SUPPORTED.getValue();
        int no = TUEnums.WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
        // The bands come back as a bracketed, comma-separated list in the order given above, each
        // entry holding either the supported or the unsupported value.
        assertEquals("[" + no + "," + yes + "," + no + "," + no + "]", tuWifiManager.getDeviceWifiBandsSupported());
        assertEquals("00:11:22:33:44:55", tuWifiManager.getScanResults().get(0).BSSID);

        runInBackgroundOn(NetworkCapabilities.TRANSPORT_WIFI);
        // Creating TUWifiManager registered a network callback, which is taken from the shadow and
        // fired by hand after the background Wi-Fi state is set.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivityManager).getNetworkCallbacks().iterator().next();
        callback.onAvailable(connectivityManager.getActiveNetwork());
        assertEquals(TUConnectivityState.WIFI, TNAT_SDK_Helper.lastConnectivityState);

        TUWifiManager.releaseNetworkCallback();
        // releaseNetworkCallback is static and unregisters that callback, so the shadow is left
        // with none.
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void startedSdkWatchesWifiAndCellularChangesUntilItsFullStop() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        TNAT_SDK_Helper.startAfterPassingCheck(context, "dk");
        // Starting the SDK registers two network callbacks, one for each of the Wi-Fi and cellular
        // watchers named in the test.
        assertEquals(2, shadowOf(connectivityManager).getNetworkCallbacks().size());

        runInBackgroundOn(NetworkCapabilities.TRANSPORT_WIFI);
        // onLost is fired on every callback while the active network still reports Wi-Fi, and WIFI
        // is expected to stay recorded rather than any disconnected state.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onLost(connectivityManager.getActiveNetwork());
        }
        assertEquals(TUConnectivityState.WIFI, TNAT_SDK_Helper.lastConnectivityState);

        TNAT_SDK_Helper.fullStop(true, false);
        // fullStop(true, false) unregisters both callbacks.
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void cellularWatcherHandsOnCapabilityChangesAndReleases() {
        TUCellConnectivityManagerCompat34.initializeAndRegisterNetworkCallback(context);
        // Only the cellular watcher is registered here, so the first callback in the shadow is its
        // own.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivityManager).getNetworkCallbacks().iterator().next();

        runInBackgroundOn(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // A capabilities change that carries the cellular transport records MOBILE.
        callback.onCapabilitiesChanged(connectivityManager.getActiveNetwork(), cellular);
        assertEquals(TUConnectivityState.MOBILE, TNAT_SDK_Helper.lastConnectivityState);

        TUCellConnectivityManagerCompat34.releaseNetworkCallback();
        assertTrue(shadowOf(connectivityManager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void exitRecordsSerialiseRecogniseSdkAnrsAndRememberTheirTimes() throws Exception {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        // The exit record is an ANR of this package whose trace names an SDK class on its second
        // line.
        shadowOf(activityManager).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_ANR).setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                .setProcessName(context.getPackageName()).setTimestamp(1234L)
                .setTraceInputStream(new ByteArrayInputStream("main\n  at com.raltatia.sdk.framework.TUWifiManager.getInstance\n".getBytes()))
                .build());

        // getProcessExitReasons hands back entries that are cast here to ApplicationExitInfo, and
        // the first is the record added above.
        TUApplicationExitInfo exitInfo = new TUApplicationExitInfo((ApplicationExitInfo) SdkCompat.getProcessExitReasons(activityManager).get(0));
        // toString yields JSON in which reason and importance appear as constant names rather than
        // numbers and the trace loses its newline, joining "main" to the indented frame.
        JSONObject json = new JSONObject(exitInfo.toString());

        assertEquals("REASON_ANR", json.getString("reason"));
        assertEquals("IMPORTANCE_FOREGROUND", json.getString("importance"));
        assertEquals(1234L, json.getLong("timestamp"));
        assertEquals("main  at com.raltatia.sdk.framework.TUWifiManager.getInstance", json.getString("trace"));
        assertTrue(exitInfo.traceIncludesTutela());
        // A trace that names only a platform frame is not recognised, unlike the one above that
        // names an SDK class.
        assertFalse(new TUApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setTraceInputStream(new ByteArrayInputStream("at android.os.Looper.loop\n".getBytes())).build())
                .traceIncludesTutela());

        // The timestamps are read back in the same order they were stored.
        TUApplicationExitInfo.setANRTimestamps(context, new ArrayList<>(Arrays.asList(1234L, 99L)));
        assertEquals(Arrays.asList(1234L, 99L), TUApplicationExitInfo.getANRTimestamps(context));
    }

    @Test
    public void lightReadingReachesTheQosTests() {
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        Sensor lightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensorManager).addSensor(lightSensor);

        // The listener registered on the added light sensor takes the event's first value as lux
        // along with its accuracy, and after stopLightReadings the sensor manager has no listeners
        // left.
        TTQoSTests.startLightReadings(context);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(lightSensor)
                .setValues(new float[]{321f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(1L).build());
        TTQoSTests.stopLightReadings();

        assertEquals(321f, TTQoSTests.ambientLightLux, 0f);
        assertEquals(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, TTQoSTests.ambientLightAccuracy);
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }
}
