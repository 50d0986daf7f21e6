/*
 * Starts the app under Robolectric, takes named jobs from the global container and checks each
 * against small inputs and the platform shadows. Every lookup goes through get, which needs the
 * container to be set. The After method clears the container so that no test reuses another's.
 */
package app.adapter

import android.Manifest
import android.net.DhcpInfo
import android.net.TrafficStats
import android.net.wifi.WifiManager
import android.telephony.ServiceState
import com.sun.net.httpserver.HttpServer
import config.LatencyTestConfig
import config.ServerSelectionConfig
import events.EventRecorder
import global.GlobalContainer
import io.sentry.internal.debugmeta.c_2
import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView
import model.ConnectionTypeInfo
import model.DeviceConnection
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import performance.PerformanceLevel
import java.net.InetSocketAddress

/** The app's own jobs of c_2 and ComponentAdapter, resolved from the started container. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppJobsWiringTest {
    /**
     * Looks a job up by type and optional name; the !! throws if the container was never set.
     */
    private fun <T : Any> get(type: Class<T>, name: String? = null): T = GlobalContainer.container!!.get(type, name)

    @After
    fun stopContainer() {
        GlobalContainer.container = null
    }

    @Test
    fun keyValueRepositoryStoresConsentAndNumbers() {
        // Booleans are read back from stored text, so writing true or false as a string flips what
        // getBoolean returns.
        val store = get(c_2::class.java, "keyValueRepository")
        assertFalse(store.getBoolean("gdpr_consent_given"))
        store.putString("gdpr_consent_given", "true")
        assertTrue(store.getBoolean("gdpr_consent_given"))
        store.putString("gdpr_consent_given", "false")
        assertFalse(store.getBoolean("gdpr_consent_given"))
        // putLong takes the value first and the key second, the reverse of putString.
        store.putLong(42L, "last_run")
        assertEquals(42L, store.getLong("last_run", 0L))
        assertEquals("fallback", store.getString("missing", "fallback"))
        store.delete("last_run")
        // After delete the key is gone, so the default 7 comes back instead of 42.
        assertEquals(7L, store.getLong("last_run", 7L))
    }

    @Test
    fun latencyConfigFallsBackPerFieldAndWhenServersAreMissing() {
        val mapper = get(c_2::class.java, "latencyTestConfigMapper")
        val fallback = LatencyTestConfig(listOf("a"), 32, 10, 1000L, 5, "a")
        // Only packet_count and test_servers are given: 20 and the two servers are taken, while
        // packet size 32 comes from the fallback.
        val config = mapper.parseLatencyTestConfig(JSONObject("""{"packet_count":20,"test_servers":["x","y"]}"""), fallback)
        assertEquals(listOf("x", "y"), config.testServers)
        assertEquals(20, config.packetCount)
        assertEquals(32, config.packetSizeBytes)
        // Without test_servers the fallback instance itself is returned, not a merged copy; a null
        // object gives the same result.
        assertSame(fallback, mapper.parseLatencyTestConfig(JSONObject("""{"packet_count":20}"""), fallback))
        assertSame(fallback, mapper.parseLatencyTestConfig(null, fallback))
    }

    @Test
    fun serverSelectionConfigRoundTripsAndFallsBack() {
        val mapper = get(c_2::class.java, "serverSelectionConfigMapper")
        val config = ServerSelectionConfig(1, 2, 3, 4, 5, 6, "latency", listOf("d"), listOf("u"), listOf("l1", "l2"))
        val fallback = ServerSelectionConfig(0, 0, 0, 0, 0, 0, "none", emptyList(), emptyList(), emptyList())
        // Writing a config with toJson and parsing it back keeps all six thresholds, the selection
        // method and the server lists.
        val read = mapper.parseServerSelectionConfig(mapper.toJson(config), fallback)
        assertEquals(listOf(1, 2, 3, 4, 5, 6), listOf(read.latencyThreshold, read.latencyThreshold2g, read.latencyThreshold2gp,
            read.latencyThreshold3g, read.latencyThreshold3gp, read.latencyThreshold4g))
        assertEquals("latency", read.selectionMethod)
        assertEquals(listOf("l1", "l2"), read.latencyServers)
        // A threshold given as the text fast yields 0, which is also the fallback's value, while
        // the upload list u2 is still taken.
        val partial = mapper.parseServerSelectionConfig(JSONObject("""{"server_selection_latency_threshold":"fast","upload_servers":["u2"]}"""), fallback)
        assertEquals(0, partial.latencyThreshold)
        assertEquals(listOf("u2"), partial.uploadServers)
        // Giving download_servers as a plain string instead of an array makes the parser return
        // the whole fallback.
        assertSame(fallback, mapper.parseServerSelectionConfig(JSONObject("""{"download_servers":"d"}"""), fallback))
    }

    @Test
    fun serviceStateMapperReadsFiveGFromTheStateText() {
        // The mapper reads the 5G fields from the state's string form, so the test overrides
        // toString instead of setting fields.
        val state = object : ServiceState() {
            override fun toString() = "{nrState=CONNECTED, isNrAvailable = true, mNrFrequencyRange=3}"
        }
        val snapshot = get(c_2::class.java, "serviceStateMapper").mapServiceState(state)
        assertEquals(3, snapshot.nrStatus)
        assertEquals(1, snapshot.nrAvailability)
        assertEquals(state.state, snapshot.state)
    }

    @Test
    fun trafficTagIsAppliedOnceForTheTaggedThread() {
        val tagger = get(c_2::class.java, "trafficStatTagger")
        val thread = Thread.currentThread()
        // Clearing the tag first means any positive tag afterwards was set by the tagger.
        TrafficStats.setThreadStatsTag(-1)
        tagger.assignTrafficTag(thread)
        tagger.applyTrafficTag(thread)
        val tag = TrafficStats.getThreadStatsTag()
        assertTrue(tag > 0)
        TrafficStats.setThreadStatsTag(-1)
        // A second apply on the same thread leaves the cleared tag alone, so the tag is applied
        // only once per thread.
        tagger.applyTrafficTag(thread)
        assertEquals(-1, TrafficStats.getThreadStatsTag())
    }

    @Test
    fun analyticsEventCarriesConnectionTypeTags() {
        // Taken before recording, so the event's timestamp can be checked against a lower bound.
        val before = System.currentTimeMillis()
        get(c_2::class.java, "eventRecorder").recordEvent("connection_changed", ConnectionTypeInfo(1, 13))
        val event = get(EventRecorder::class.java).events.single()
        assertEquals("connection_changed", event.name)
        // Type 1 and subtype 13 become the tags TYPE and SUBTYPE, in that order.
        assertEquals(listOf("TYPE" to 1, "SUBTYPE" to 13), event.tags.map { it.key to it.value })
        assertTrue(event.timestamp >= before)
    }

    @Test
    fun dhcpInfoNeedsTheWifiStatePermission() {
        val dhcp = get(c_2::class.java, "dhcpInfo")
        val info = DhcpInfo().apply { gateway = 0x0101A8C0 }
        shadowOf(dhcp.r as WifiManager).setDhcpInfo(info)
        // The shadow WifiManager already holds DHCP info, yet nothing comes back until
        // ACCESS_WIFI_STATE is granted; after that the same object is returned.
        assertNull(dhcp.getDhcpInfo())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE)
        assertSame(info, dhcp.getDhcpInfo())
    }

    @Test
    fun deviceConnectionsMapToJsonAndBack() {
        val mapper = get(ComponentAdapter::class.java, "deviceConnectionMapper")
        val array = mapper.map(arrayListOf(DeviceConnection(1, "home", 5L), DeviceConnection(0, null, 6L))) as JSONArray
        assertEquals("home", array.getJSONObject(0).getString("network_name"))
        // reverseMap rebuilds the list and keeps the second connection's null network name as
        // null.
        val back = mapper.reverseMap(array) as List<*>
        assertEquals(listOf(1 to "home", 0 to null), back.map { (it as DeviceConnection).connectionType to it.networkName })
    }

    @Test
    fun markerIconIsDrawnFromTheMarkerView() {
        val adapter = get(ComponentAdapter::class.java, "markerIcon")
        val bitmap = adapter.createMarkerIcon("12", PerformanceLevel.GOOD).bitmap
        val view = adapter.target as android.view.View
        assertEquals("12", (view.findViewById<android.view.View>(2131362198) as CircularTextView).text.toString())
        // A bitmap as wide as the measured view, with a positive width, shows that the view was
        // measured before it was drawn.
        assertEquals(view.measuredWidth, bitmap.width)
        assertTrue(bitmap.width > 0)
        // No ThemeUtils log lines means the themed context from the UI module satisfied the marker
        // view's text view.
        assertTrue(ShadowLog.getLogsForTag("ThemeUtils").isEmpty())
        // A plain FrameLayout with null text and null level gives a null bitmap rather than
        // throwing.
        assertNull(ComponentAdapter(android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 11).createMarkerIcon(null, null).bitmap)
    }

    @Test
    fun opensAGetConnectionToALoopbackServer() {
        // Port 0 lets the system pick a free loopback port, which is read back from the server's
        // address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The handler sends status 200 with a declared length of 2, matching the two bytes of ok.
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("ok".toByteArray()) }
        }
        server.start()
        try {
            val connection = ComponentAdapter.openConnection("http://127.0.0.1:${server.address.port}/")
            assertEquals("GET", connection.requestMethod)
            // openConnection sets a read timeout of 60000 ms and keeps the default GET method.
            assertEquals(60000, connection.readTimeout)
            assertEquals(200, connection.responseCode)
            assertEquals("ok", connection.inputStream.bufferedReader().readText())
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails; 0 means
            // it does not wait for open exchanges.
            server.stop(0)
        }
    }
}
