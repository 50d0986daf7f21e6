/*
 * Tests roles of NetworkStateMonitor that the running application registers in GlobalContainer.
 * Each test pulls one role from that container and checks it against Robolectric's shadow
 * ConnectivityManager, SubscriptionManager and the test's own inputs. @Before grants both
 * permissions, so each test first runs the permitted path. Several tests then deny a permission on
 * the same instance to check the null or fallback answers. @After clears the global container
 * reference so no test reuses one left by the previous test.
 */
package network.state

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.SubscriptionManager
import org.robolectric.RuntimeEnvironment
import capabilities.NetworkCapabilitiesSource
import com.raltatia.sdk.common.measurements.base.SubscriptionInfoSource
import core.ContainerCore
import global.GlobalContainer
import io.sentry.IConnectionStatusProvider
import io.sentry.IConnectionStatusProvider.ConnectionStatus
import io.sentry.IConnectionStatusProvider.IConnectionStatusObserver
import io.sentry.Sentry
import io.sentry.android.core.internal.debugmeta.a_2
import okhttp3.q_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSubscriptionManager
import results.TaskResult

/** The app's own roles of NetworkStateMonitor, resolved from the container that the application starts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = meteor.test.and.grade.internet.connection.speed.Application::class)
class AppRolesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    private lateinit var container: ContainerCore

    @Before
    fun useTheStartedContainer() {
        // The !! fails setup at once if the application has not put a container in
        // GlobalContainer, because every test below depends on it.
        container = GlobalContainer.container!!
        // Both permissions the probes check are granted here, so each test starts on the permitted
        // path and only later denies the one it exercises.
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE")
    }

    @After
    fun stopContainer() {
        // The next @Before reads GlobalContainer.container again with !!, so it must be set anew
        // for every test rather than carried over.
        GlobalContainer.container = null
    }

    /**
     * Builds capabilities with the Wi-Fi transport, the INTERNET capability and 5000 kbps
     * downstream, and attaches them to the current active network.
     */
    private fun setWifiCapabilities() {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).setLinkDownstreamBandwidthKbps(5000)
        // Keyed by connectivity.activeNetwork, so a reader sees these values only when it asks
        // about the active network.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun capabilityProbeReadsTheActiveNetworkAndAnswersNullWithoutPermission() {
        setWifiCapabilities()
        val source = container.get(NetworkCapabilitiesSource::class.java)
        // The probes return nullable values, so the test compares against boxed true and false
        // rather than using assertTrue.
        assertEquals(true, source.hasWifiTransport())
        assertEquals(false, source.hasCellularTransport())
        assertEquals(true, source.hasInternetCapability())
        assertEquals(5000, source.getLinkDownstreamBandwidthKbps())
        val expected = connectivity.getNetworkCapabilities(connectivity.activeNetwork)!!.capabilities.joinToString(",", "[", "]")
        assertEquals(expected, source.getCapabilitiesString())
        assertTrue(expected.contains("12"))

        // The permission is denied after the source was obtained, yet the same instance now
        // answers null, so the permission is checked on each call rather than once at creation.
        shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE")
        assertNull(source.hasWifiTransport())
        assertNull(source.getCapabilitiesString())
    }

    @Test
    fun subscriptionProbeGivesCarrierMccMncRoamingAndIds() {
        val subscriptions = shadowOf(app.getSystemService(SubscriptionManager::class.java))
        // Two subscriptions: id 3 on slot 0 with data roaming 1, and id 4 on slot 1 with roaming
        // left unset.
        subscriptions.setActiveSubscriptionInfos(
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(3).setCarrierName("Carrier One")
                .setMcc("310").setMnc("026").setDataRoaming(1).setSimSlotIndex(0).buildSubscriptionInfo(),
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(4).setCarrierName("Carrier Two")
                .setMcc("234").setMnc("15").setSimSlotIndex(1).buildSubscriptionInfo()
        )
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(4)
        ShadowSubscriptionManager.setActiveDataSubscriptionId(3)
        val source = container.get(SubscriptionInfoSource::class.java)
        assertEquals("Carrier One", source.getCarrierName(3))
        // MCC and MNC are joined as strings, so "310" plus "026" gives "310026" with the MNC's
        // leading zero kept.
        assertEquals("310026", source.getMccMnc(3))
        assertEquals(1, source.getDataRoaming(3))
        assertEquals(1, source.getSimSlotIndex(4))
        assertEquals(listOf(3, 4), source.getSubscriptionIds())
        // The JSON array follows the order of the active subscriptions: "310026" for id 3, then
        // "234" plus "15" for id 4.
        assertEquals("[\"310026\",\"23415\"]", source.getMccMncJson())
        assertEquals(3, source.getDataSubscriptionId())
        assertEquals(true, source.isActiveDataSubscription(3))
        assertEquals(2, source.getActiveSubscriptionInfoCount())

        // Without READ_PHONE_STATE the carrier name is null, but the id list falls back to just 3,
        // the active data subscription id set above.
        shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE")
        assertNull(source.getCarrierName(3))
        assertEquals(listOf(3), source.getSubscriptionIds())
    }

    @Test
    fun wifiTimingKeepsTheFirstDurationsOfAConnectionAndClearsOnDisconnect() {
        val timing = container.get(NetworkStateMonitor::class.java, "wifiConnectionTiming")
        // Worked case: AUTHENTICATING at 1000 and the first OBTAINING_IPADDR at 1400 give
        // callbacks = 400. CONNECTED at 2000 then gives listener = 2000 - 1400 = 600. The repeat
        // at 1500 is ignored; had it replaced the first, listener would be 500 and
        // findEventTimestamp would return 1500.
        timing.recordConnectionState(1000, "AUTHENTICATING", "CONNECTING")
        timing.recordConnectionState(1400, "OBTAINING_IPADDR", "CONNECTING")
        timing.recordConnectionState(1500, "OBTAINING_IPADDR", "CONNECTING")
        timing.recordConnectionState(2000, "CONNECTED", "CONNECTED")
        assertEquals(400L, timing.callbacks)
        assertEquals(600L, timing.listener)
        assertEquals(1400L, timing.findEventTimestamp("OBTAINING_IPADDR"))
        // DISCONNECTED clears both durations and every stored event timestamp, so the next
        // connection is timed from scratch.
        timing.recordConnectionState(3000, "DISCONNECTED", "DISCONNECTED")
        assertNull(timing.callbacks)
        assertNull(timing.listener)
        assertNull(timing.findEventTimestamp("AUTHENTICATING"))
    }

    @Test
    fun taskResultsAreSavedAndReadBackByTaskIds() {
        val repository = container.get(NetworkStateMonitor::class.java, "taskResults")
        // Three results are saved and only ids 1 and 3 are asked for. Both come back in that order
        // with their fields unchanged, and id 2 is left out.
        repository.saveResult(TaskResult(1, 100, "{\"ping\":12}"))
        repository.saveResult(TaskResult(2, 200, "{\"ping\":30}"))
        repository.saveResult(TaskResult(3, 300, "{\"ping\":7}"))
        assertEquals(
            listOf(TaskResult(1, 100, "{\"ping\":12}"), TaskResult(3, 300, "{\"ping\":7}")),
            repository.getResultsByTaskIds(listOf(1L, 3L))
        )
        // An empty id list gives an empty result, not every saved result.
        assertTrue(repository.getResultsByTaskIds(emptyList()).isEmpty())
    }

    @Test
    fun connectionStatusProviderGivesStatusTypeAndRegistersObservers() {
        // The CONNECTED status and the "wifi" type expected below rest on the Wi-Fi capabilities
        // set here.
        setWifiCapabilities()
        val provider = container.get(IConnectionStatusProvider::class.java)
        assertEquals(ConnectionStatus.CONNECTED, provider.g())
        assertEquals("wifi", provider.x())
        val seen = ArrayList<ConnectionStatus>()
        val observer = object : IConnectionStatusObserver {
            override fun a(status: ConnectionStatus) {
                seen.add(status)
            }
        }
        assertTrue(provider.n(observer))
        // Selects the one registered callback that is not the app's own NetworkCallbackMonitor;
        // single() fails the test if registering the observer added none or more than one.
        val callback = shadowOf(connectivity).networkCallbacks.single { it !is network.NetworkCallbackMonitor }
        // The test fires onAvailable by hand in place of the system, and the observer must then
        // have seen exactly one CONNECTED.
        callback.onAvailable(connectivity.activeNetwork!!)
        assertEquals(listOf(ConnectionStatus.CONNECTED), seen)
        provider.N(observer)
        // After N, only NetworkCallbackMonitor callbacks remain, so removing the observer also
        // unregisters the callback its registration added.
        assertTrue(shadowOf(connectivity).networkCallbacks.all { it is network.NetworkCallbackMonitor })

        // With ACCESS_NETWORK_STATE denied, the provider is expected to report NO_PERMISSION, give
        // no type, and refuse to register the same observer again.
        shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE")
        assertEquals(ConnectionStatus.NO_PERMISSION, provider.g())
        assertNull(provider.x())
        assertFalse(provider.n(observer))
    }

    @Test
    fun crashHelpersSendTheMessageWithTheExceptionAndIgnoreANullMessage() {
        val events = Sentry.c().events
        // The captured-events list is cleared first, so single() below counts only what this test
        // sends.
        events.clear()
        val error = IllegalStateException("boom")
        NetworkStateMonitor.reportException(error, "while saving")
        // A null message must send nothing; otherwise single() would find two events and fail.
        NetworkStateMonitor.logInfoMessage(null)
        val (captured, hint) = events.single() as Pair<*, *>
        assertSame(error, captured)
        // The message travels in the hint's map under the key "Message", beside the original
        // exception instance.
        assertEquals("while saving", (hint as io.sentry.Hint).a["Message"])
    }

    @Test
    fun secretsThatTheCipherCannotReadGiveNoSecretAndKeepTheInput() {
        val decoder = NetworkStateMonitor(a_2(), q_2(), "api.example", null)
        // Eight identical pieces joined by "&", a shape the cipher cannot read, so the input must
        // come back unchanged in secrets.
        val keyed = List(8) { "QUJD" }.joinToString("&")
        val keyedResult = decoder.decryptApiSecrets(keyed)
        assertEquals(keyed, keyedResult.secrets)
        assertNull(keyedResult.apiSecret)
        // A single piece with no "&" follows the same fallback: the input is kept and apiSecret
        // stays null.
        val whole = decoder.decryptApiSecrets("QUJDRA==")
        assertEquals("QUJDRA==", whole.secrets)
        assertNull(whole.apiSecret)
    }
}
