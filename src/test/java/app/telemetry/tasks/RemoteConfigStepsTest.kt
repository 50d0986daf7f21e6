/*
 * Runs the remote-config fetch, realtime and cache code against a local HttpServer whose status
 * and body each test sets before a call. Every request to /config records its X-Test header and
 * answers with the current status and body, so changing status between calls drives the success,
 * throttled and error paths. Results are written to the frc_metadata shared preferences through
 * ConfigMetadataClient, and the assertions read them back from there.
 */
package app.telemetry.tasks

import android.content.Context
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Date
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RemoteConfigStepsTest {

    /**
     * Port 0 lets the system choose a free port; url reads it back from the bound address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * The context handler reads status and body on each request, so a change takes effect on the
     * next call.
     */
    private var status = 200
    private var body = ""
    private val seenHeaders = ArrayList<String?>()
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frc_metadata", Context.MODE_PRIVATE)
    private val metadata = ConfigMetadataClient(prefs)
    private val url get() = "http://127.0.0.1:${server.address.port}/config"

    @Before
    fun startServer() {
        // The context is registered before start, so the first request already has a handler.
        server.createContext("/config") { exchange ->
            seenHeaders.add(exchange.requestHeaders.getFirst("X-Test"))
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun fetchSendsTheHeadersAndRecordsSuccessThrottlingAndFailure() {
        val handler = ConfigFetchHandler(metadata, url)
        body = """{"speed_unit":"mbps"}"""
        val before = System.currentTimeMillis()
        // The header map given to fetch reaches the server, as seenHeaders then shows.
        val fetched = handler.fetch(com.google.android.gms.tasks.Tasks.e(null), hashMapOf("X-Test" to "on"))
        assertEquals("mbps", (fetched.h() as ConfigContainer).configs.getString("speed_unit"))
        assertEquals(listOf("on"), seenHeaders)
        // A success is recorded as status -1, with a fetch time no earlier than before.
        assertEquals(-1, prefs.getInt("last_fetch_status", 0))
        assertTrue(prefs.getLong("last_fetch_time_in_millis", 0) >= before)

        status = 429
        // A 429 fails with the throttled exception and records status 2, while a 500 fails with
        // the server exception and records status 1.
        assertTrue(handler.fetch(com.google.android.gms.tasks.Tasks.e(null), HashMap()).g() is FirebaseRemoteConfigFetchThrottledException)
        assertEquals(2, prefs.getInt("last_fetch_status", 0))
        status = 500
        assertTrue(handler.fetch(com.google.android.gms.tasks.Tasks.e(null), HashMap()).g() is FirebaseRemoteConfigServerException)
        assertEquals(1, prefs.getInt("last_fetch_status", 0))
    }

    private class Recorder : ConfigUpdateListener {
        val updates = ArrayList<String>()
        val errors = ArrayList<Exception>()
        override fun onUpdate(keys: String) {
            updates.add(keys)
        }
        override fun onError(error: Exception) {
            errors.add(error)
        }
    }

    @Test
    fun realtimeStreamHandsUpdatesOnAndTheServersErrorToListeners() {
        val client = ConfigRealtimeHttpClient(metadata)
        val recorder = Recorder()
        client.listeners.add(recorder)
        metadata.d(3, Date(System.currentTimeMillis() + 60_000))

        // Each newline-ended line of the body reaches the listener as its own update string, with
        // the line break dropped.
        body = "{\"featureDisabled\":false}\n{\"latestTemplateVersionNumber\":7}\n"
        client.a(url)
        assertEquals(listOf("{\"featureDisabled\":false}", "{\"latestTemplateVersionNumber\":7}"), recorder.updates)
        assertEquals(0, prefs.getInt("num_failed_realtime_streams", -1))
        assertEquals(7, client.c)
        assertFalse(client.b)

        status = 503
        // A 503 counts one failed stream but reaches no listener.
        client.a(url)
        assertEquals(1, prefs.getInt("num_failed_realtime_streams", -1))
        assertTrue(recorder.errors.isEmpty())

        status = 403
        body = JSONObject().put("error", JSONObject().put("message", "Realtime is disabled")).toString()
        // A 403 gives the listener a server exception carrying that status and the message from
        // the body's error.message field.
        client.a(url)
        val error = recorder.errors.single() as FirebaseRemoteConfigServerException
        assertEquals(403, error.httpStatusCode)
        assertEquals("Realtime is disabled", error.message)
        status = 400
        // The body still holds the 403 error message, yet a 400 yields the generic text, so the
        // body's message is used for a 403 but not for a 400.
        client.a(url)
        assertEquals("Unable to connect to the server. Try again in a few minutes. HTTP status code: 400",
            recorder.errors[1].message)
    }

    @Test
    fun cacheKeepsTheContainerInMemory() {
        val cache = ConfigCacheClient()
        val container = ConfigContainer(JSONObject(), Date(5))
        val task = cache.e(container)
        // assertSame demands the very instance that was put in, both from the returned task and
        // from the cache's held task; an equal copy would fail.
        assertSame(container, task.h())
        assertSame(container, cache.c!!.h())
    }
}
