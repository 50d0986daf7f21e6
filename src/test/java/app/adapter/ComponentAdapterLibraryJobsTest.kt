/*
 * Builds ComponentAdapter directly around inputs from Android, coroutine and task libraries and
 * checks what each resulting job does, without starting the app. Each test constructs fresh
 * adapters, so no state carries between tests. Several tests capture callbacks in lists and
 * compare what was recorded and in what order.
 */
package app.adapter

import accessibility.NodeProviderApi26
import android.content.ClipData
import android.media.AudioAttributes
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import api.ApiClient
import apicall.ApiCall
import apiinternal.ClientImpl
import apiinternal.ConnectingState
import audio.AudioAttributesSpec
import audio.AudioRenderer
import availability.AvailabilityChecker
import callbacks.MultiCallback
import config.ConfigContainer
import config.ParameterHandler
import continuation.Awaiter
import datastore.CorruptionError
import host.Host
import io.sentry.internal.debugmeta.c_2
import loader.Loader
import mediautil.MediaUtil
import ntp.NtpCallback
import ntp.NtpInitHandler
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import sessions.SessionEvent
import tasks.TaskCallback
import tasks.TaskImpl
import transportimpl.DefaultTransportFactory
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/** The library jobs of ComponentAdapter, on the input their libraries hand them. */
@RunWith(RobolectricTestRunner::class)
class ComponentAdapterLibraryJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun contentInfoIsBuiltAndDescribed() {
        // Here the integer is the clip's source, as getSource confirms later.
        val builder = ComponentAdapter(ClipData.newPlainText("l", "text"), 2)
        builder.setFlags(1)
        val info = builder.build().access as ComponentAdapter
        // Source 2, flags 1 and the clip's text show that the built info keeps what the builder
        // was given.
        assertEquals(listOf(2, 1, "text"), listOf(info.getSource(), info.getFlags(), info.getClip().getItemAt(0).text))
        assertTrue(info.toString().startsWith("ContentInfoCompat{"))
    }

    @Test
    fun platformHelpersAreChosenBySdkLevel() {
        val window = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get().window
        // A window yields the API 30 insets controller; the constructors that take an integer pick
        // other platform helpers.
        assertTrue(ComponentAdapter(window, null).get() is InsetsControllerApi30)
        assertTrue(ComponentAdapter(3).get() is NodeProviderApi26)
        assertTrue(ComponentAdapter(25).get() is HashMap<*, *>)
        val image = android.net.Uri.parse("content://images/1")
        // The content URI passed in is read back from the built input's info.
        val input = ComponentAdapter(image, android.content.ClipDescription("l", arrayOf("image/png")), null).get()
        assertEquals(image, (input as inputcontent.InputContentApi25).info.contentUri)
        // The capture policy in the spec reaches the platform AudioAttributes unchanged.
        val attributes = ComponentAdapter(AudioAttributesSpec(1, 0, 1, AudioAttributes.ALLOW_CAPTURE_BY_NONE, 0)).get() as AudioAttributes
        assertEquals(AudioAttributes.ALLOW_CAPTURE_BY_NONE, attributes.allowedCapturePolicy)
    }

    @Test
    fun rolloutsStateTakesActivatedThenDefaultValues() {
        val activated = ConfigContainer(JSONObject("""{"a":"on"}"""), JSONArray(), 0)
        val handler = ParameterHandler(activated, ConfigContainer(JSONObject("""{"b":"off"}"""), JSONArray(), 0))
        val read = ArrayList<String>()
        handler.listeners.add { key, _ -> read.add(key) }
        val metadata = JSONArray("""[{"rolloutId":"r1","variantId":"v","affectedParameterKeys":["a"]},
            {"rolloutId":"r2","variantId":"v","affectedParameterKeys":["b","c"]},
            {"rolloutId":"r3","variantId":"v","affectedParameterKeys":[]}]""")
        // r1 takes on from the activated config for a; r2 finds no activated value for b and takes
        // off from the defaults; r3 has no keys and gets an empty value.
        val state = ComponentAdapter(handler, 4).buildRolloutsState(ConfigContainer(JSONObject(), metadata, 7))
        assertEquals(setOf("r1" to "on", "r2" to "off", "r3" to ""), state.assignments.map { it.rolloutId to it.parameterValue }.toSet())
        // Only a reaches the listener, so listeners hear only values taken from the activated
        // config.
        assertEquals(listOf("a"), read)
        try {
            // An entry without rollout fields makes the build throw RemoteConfigClientException
            // instead of being skipped.
            ComponentAdapter(handler, 4).buildRolloutsState(ConfigContainer(JSONObject(), JSONArray("[{}]"), 7))
            fail()
        } catch (e: configerrors.RemoteConfigClientException) {
        }
    }

    @Test
    fun sessionEventIsEncodedAndQueuedForItsTransport() {
        val factory = DefaultTransportFactory()
        // The provider hands back this factory, which keeps each sent payload together with its
        // transport name.
        ComponentAdapter(inject.Provider { factory }).logSessionEvent(SessionEvent("s1", 5))
        val (name, bytes) = factory.sent.single()
        assertEquals("FIREBASE_APPQUALITY_SESSION", name)
        // The event is encoded as JSON text holding the session id and the timestamp in
        // microseconds.
        assertEquals("""{"session_id":"s1","timestamp_us":5}""", String(bytes))
    }

    @Test
    fun ntpLoaderReportsOnceAndNeverRetries() {
        val events = ArrayList<String>()
        val handler = NtpInitHandler(object : NtpCallback {
            override fun onInitialized() { events.add("initialized") }
            override fun onUtcTimestampResolutionError(error: IOException?) { events.add("error") }
        })
        val loader = ComponentAdapter(handler, 6)
        // MediaUtil.initialized is global, so it is set before each completion to choose the
        // outcome that gets reported: false gives an error and true gives initialized.
        MediaUtil.initialized = false
        loader.onLoadCompleted(null, 0, 0)
        MediaUtil.initialized = true
        loader.onLoadCompleted(null, 0, 0)
        // A load error reports an error and returns DONT_RETRY, even with an error count of 3.
        assertSame(Loader.DONT_RETRY, loader.onLoadError(null, 0, 0, IOException(), 3))
        assertEquals(listOf("error", "initialized", "error"), events)
    }

    @Test
    fun taskCompletionResumesTheWaitingCaller() {
        val results = ArrayList<Result<Any?>>()
        // A bare Continuation only records each resume, so one listener can be completed three
        // times.
        val listener = ComponentAdapter(Awaiter(Continuation(EmptyCoroutineContext) { results.add(it) }), 7)
        listener.onComplete(TaskCallback().apply { setResult("value") }.task)
        listener.onComplete(TaskCallback().apply { setException(IOException("down")) }.task)
        listener.onComplete(TaskImpl().apply { canceled = true })
        assertEquals("value", results[0].getOrNull())
        assertEquals("down", results[1].exceptionOrNull()!!.message)
        // A canceled task resumes the caller with CancellationException rather than with a value
        // or the task's exception.
        assertTrue(results[2].exceptionOrNull() is java.util.concurrent.CancellationException)
    }

    @Test
    fun disconnectedClientStateDisconnectsAndConnects() {
        val disconnected = ArrayList<Any?>()
        val client = ClientImpl(context, mapOf("maps" to object : ApiClient {
            override fun minVersion() = 1
            override fun disconnect() { disconnected.add("maps") }
        }), AvailabilityChecker())
        // Scopes are set first so that begin can be seen to clear them.
        client.owner.requiredScopes = setOf("scope")
        client.state.begin()
        // begin disconnects every registered API client, which here is only maps.
        assertEquals(listOf<Any?>("maps"), disconnected)
        assertTrue(client.owner.requiredScopes.isEmpty())
        try {
            // Executing a call while in this state throws IllegalStateException.
            client.state.execute(ApiCall())
            fail()
        } catch (e: IllegalStateException) {
        }
        client.state.connect()
        // connect moves the client to the connecting state, whose recorded failure carries status
        // 1.
        assertEquals(1, (client.state as ConnectingState).failure!!.statusCode)
    }

    @Test
    fun smallCallbacksForwardToTheirTargets() {
        val handled = ArrayList<Any?>()
        // The host callback receives true, and the handler's result bad is appended after it.
        ComponentAdapter(Host { handled.add(it) }, 8).call()
        handled.add(ComponentAdapter({ e: CorruptionError -> e.message } as Function1<*, *>).handle(CorruptionError("bad")))
        val display = MultiCallback(null, 0)
        ComponentAdapter(context.getSystemService(WindowManager::class.java), 10).register(display)
        assertEquals(listOf<Any?>(true, "bad"), handled)
        // Registering with the window manager fills in a positive refresh rate.
        assertTrue(display.refreshRate > 0)
        val errors = ArrayList<Exception>()
        val renderer = AudioRenderer(c_2(12, Handler(Looper.getMainLooper()), { e: Exception -> errors.add(e) }))
        ComponentAdapter(renderer, 9).onAudioSinkError(IllegalStateException("sink"))
        // The sink error reaches the list only after the main looper runs, so it passes through
        // the handler given above.
        ShadowLooper.idleMainLooper()
        assertEquals("sink", errors.single().message)
        try {
            // An empty second part is rejected with IllegalArgumentException.
            ComponentAdapter.createListenerKey("listener", "")
            fail()
        } catch (e: IllegalArgumentException) {
        }
        // Equal inputs give equal keys on every call.
        assertEquals(ComponentAdapter.createListenerKey("l", "t"), ComponentAdapter.createListenerKey("l", "t"))
    }

    @Test
    fun flowRunsItsBlockWithACollectorThatIsReleasedAfterwards() {
        val seen = ArrayList<Any?>()
        var collector: flowinternal.SafeCollector? = null
        // The block keeps its collector so that the collector can be used again after collection
        // ends.
        val block: suspend (flowinternal.SafeCollector) -> Unit = { collector = it; it.emit(1); it.emit(2) }
        val flow = ComponentAdapter(block, 11)
        val done = ArrayList<Result<Unit>>()
        (suspend { flow.collect { seen.add(it) } }).startCoroutine(Continuation(EmptyCoroutineContext) { done.add(it) })
        // Nothing here truly suspends, so the coroutine finishes before startCoroutine returns and
        // the results can be checked at once.
        assertEquals(listOf<Any?>(1, 2), seen)
        assertTrue(done.single().isSuccess)
        (suspend { collector!!.emit(3) }).startCoroutine(Continuation(EmptyCoroutineContext) { done.add(it) })
        // Emitting through the kept collector after its flow has finished throws
        // IllegalStateException, so the collector cannot be used once it is released.
        assertTrue(done[1].exceptionOrNull() is IllegalStateException)
    }
}
