package app.adapter

import accessibility.NodeInfo
import accessibility.NodeProviderApi19
import accessibility.NodeProviderApi26
import android.content.ClipData
import android.content.ClipDescription
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.View
import android.view.Window
import android.view.WindowManager
import apicall.ApiCall
import apiclient.ApiDescriptor
import apicommon.ConnectionOutcome
import apiinternal.ClientImpl
import apiinternal.ClientState
import apiinternal.ConnectingState
import apiinternal.ListenerKey
import apiinternal.ListenerRegistration
import audio.AudioAttributesApi29
import audio.AudioAttributesApi32
import audio.AudioAttributesSpec
import audio.AudioEventTask
import audio.AudioRenderer
import callbacks.IndexedCallback
import callbacks.MultiCallback
import checks.Checks
import colors.PerformanceColors
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import config.ConfigContainer
import config.ParameterHandler
import configerrors.RemoteConfigClientException
import contentinfo.ContentInfoHelper
import continuation.Awaiter
import datastore.CorruptionError
import datastore.CorruptionHandler
import display.DisplayHelper
import events.Callback
import flow.DataCollector
import flow.DataFlow
import flowinternal.SafeCollector
import holders.ValueTriple
import host.Host
import inject.Provider
import inputcontent.InputContentApi25
import loader.LoadCallback
import loader.LoadErrorAction
import loader.Loadable
import loader.Loader
import logging.ErrorLogger
import mapper.JsonMapper
import mapping.Mapper
import mediautil.MediaUtil
import mediautil.Platform
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView
import model.DeviceConnection
import ntp.NtpInitHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import performance.PerformanceLevel
import rollouts.RolloutAssignment
import rollouts.RolloutAssignmentBuilder
import rollouts.RolloutsState
import sessions.SessionEvent
import supply.ValueSource
import tasks.CompletionListener
import tasks.Task
import tasks.TaskImpl
import transport.Encoding
import transport.Event
import transport.Priority
import transport.TransportFactory
import transportimpl.DefaultTransportFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.HashMap
import java.util.HashSet
import java.util.WeakHashMap
import java.util.concurrent.Executor
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.coroutineContext

/**
 * Multi-purpose adapter: what it does depends on [type] and on the object held in [target].
 */
open class ComponentAdapter : ContentInfoBuilder, ContentInfoAccess, Callback, ValueSource, LoadCallback,
    DisplayHelper, DataFlow, Mapper, CorruptionHandler, ClientState, CompletionListener {

    /**
     * Picks the role this instance plays. It is fixed by the constructor, and the constructors
     * shown use 0, 1, 2, 5, 9, 13, 17, 18, 21, 25 and 27 or a caller-supplied value.
     */
    val type: Int
    /**
     * The wrapped object. Each role method casts it to the type that role expects, so calling a
     * method meant for a different role throws ClassCastException, and calling one on an instance
     * whose target is still null throws a null-cast exception.
     */
    var target: Any? = null

    /**
     * Sets only the type and leaves target null, so any method that casts target fails until
     * target is assigned.
     */
    constructor(type: Int, unused: Boolean) {
        this.type = type
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Type 5: the mapper is applied per element by map and reverseMap to convert between lists and
     * JSON arrays.
     */
    constructor(deviceConnectionJsonMapper: JsonMapper) {
        type = 5
        target = deviceConnectionJsonMapper
    }

    constructor(trafficStatTagger: io.sentry.internal.debugmeta.c_2) {
        type = 13
        target = trafficStatTagger
    }

    /**
     * Type 17: handle() invokes the stored function with the corruption error and returns whatever
     * it produces.
     */
    constructor(produceNewData: Function1<*, *>) {
        type = 17
        target = produceNewData
    }

    /**
     * Type 27: logSessionEvent obtains the transport factory from this provider each time it runs.
     */
    constructor(transportFactoryProvider: Provider) {
        type = 27
        target = transportFactoryProvider
    }

    /**
     * Type 18: builds platform AudioAttributes from the spec. The capture policy is copied only on
     * SDK 29 and above and the spatialization behavior only on 32 and above, because those builder
     * setters first exist at those levels.
     */
    constructor(attributes: AudioAttributesSpec) {
        type = 18
        val builder = AudioAttributes.Builder().setContentType(attributes.contentType).setFlags(attributes.flags)
            .setUsage(attributes.usage)
        val sdkInt = Platform.SDK_INT
        if (sdkInt >= 29) {
            AudioAttributesApi29.setAllowedCapturePolicy(builder, attributes.allowedCapturePolicy)
        }
        if (sdkInt >= 32) {
            AudioAttributesApi32.setSpatializationBehavior(builder, attributes.spatializationBehavior)
        }
        target = builder.build()
    }

    /**
     * Type 21 gets a set backed by a WeakHashMap, so its entries do not keep their objects alive.
     * Type 25 gets a plain HashMap. Every other type gets a node provider chosen by SDK level,
     * which is given this adapter.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            21 -> target = Collections.newSetFromMap(WeakHashMap<Any?, Boolean>())
            25 -> target = HashMap<Any?, Any?>()
            else -> target = if (Build.VERSION.SDK_INT >= 26) {
                NodeProviderApi26(this)
            } else {
                NodeProviderApi19(this)
            }
        }
    }

    /**
     * Type 2: chooses an insets controller by SDK level, 30+, 26+ or older. Each wraps a
     * JsonMapper built from the view. On 30+ the window is dereferenced with !!, so a null window
     * throws there, and only that branch also stores the window on the controller.
     */
    constructor(window: Window?, view: View?) {
        type = 2
        val keyboardController = JsonMapper(view)
        val sdkInt = Build.VERSION.SDK_INT
        target = if (sdkInt >= 30) {
            InsetsControllerApi30(window!!.insetsController, keyboardController).also { it.window = window }
        } else if (sdkInt >= 26) {
            InsetsControllerApi26(window, keyboardController)
        } else {
            InsetsControllerApi20(window, keyboardController)
        }
    }

    /**
     * Type 9: from SDK 25 the three values go to the platform-backed holder, and below that to a
     * ValueTriple tagged 21.
     */
    constructor(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) {
        type = 9
        target = if (Build.VERSION.SDK_INT >= 25) {
            InputContentApi25(contentUri, description, linkUri)
        } else {
            ValueTriple(contentUri, description, linkUri, 21)
        }
    }

    /**
     * Type 1: getClip, getSource, getFlags, getContentInfo and toString all read this ContentInfo.
     */
    constructor(info: ContentInfo) {
        type = 1
        target = info
    }

    /**
     * Type 0: holds a ContentInfo builder that setLinkUri, setExtras, setFlags and build operate
     * on.
     */
    constructor(clip: ClipData?, source: Int) {
        type = 0
        target = ContentInfoHelper.newBuilder(clip, source)
    }

    /**
     * Always reports no focused node, whatever focus kind is asked for.
     */
    fun findFocus(focus: Int): NodeInfo? {
        return null
    }

    /**
     * Turns each rollout entry in the container's metadata into one assignment, using the
     * container's template version for all of them. Because assignments go into a HashSet, equal
     * assignments collapse into one. Any JSONException from any entry aborts the whole call as
     * RemoteConfigClientException, so no partial state is returned.
     */
    @Throws(RemoteConfigClientException::class)
    fun buildRolloutsState(container: ConfigContainer): RolloutsState {
        val rolloutsMetadata = container.rolloutsMetadata
        val templateVersion = container.templateVersion
        val assignments = HashSet<RolloutAssignment>()
        var i = 0
        while (i < rolloutsMetadata.length()) {
            try {
                val rollout = rolloutsMetadata.getJSONObject(i)
                val rolloutId = rollout.getString("rolloutId")
                val affectedKeys = rollout.getJSONArray("affectedParameterKeys")
                // Only a warning: processing continues with just the first key. For example, keys
                // ["a","b"] yield one assignment for "a".
                if (affectedKeys.length() > 1) {
                    io.sentry.android.core.t_2.s(
                        "FirebaseRemoteConfig",
                        String.format(
                            "Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
                            rolloutId, affectedKeys
                        )
                    )
                }
                // Falls back to an empty key when the array has no elements, rather than throwing.
                val parameterKey = affectedKeys.optString(0, "")
                // Target must be the parameter handler here; its activated cache is searched
                // before its defaults.
                val handler = target as ParameterHandler
                val activatedCache = handler.activatedCache
                var parameterValue = ParameterHandler.getStringFromCache(activatedCache, parameterKey)
                // Listeners are told about the key only when the activated cache holds a value,
                // not when the value comes from defaults.
                if (parameterValue != null) {
                    handler.callListeners(parameterKey, ParameterHandler.getConfigsFromCache(activatedCache))
                } else {
                    parameterValue = ParameterHandler.getStringFromCache(handler.defaultsCache, parameterKey)
                    // Absent from both caches: the miss is logged and the assignment carries an
                    // empty-string value.
                    if (parameterValue == null) {
                        ParameterHandler.logMissingParameter(parameterKey, "String")
                        parameterValue = ""
                    }
                }
                val builder = RolloutAssignmentBuilder()
                // Each required field is checked before it is stored on the builder, and a missing
                // one raises NullPointerException naming the field.
                if (rolloutId == null) {
                    throw NullPointerException("Null rolloutId")
                }
                builder.rolloutId = rolloutId
                val variantId = rollout.getString("variantId")
                if (variantId == null) {
                    throw NullPointerException("Null variantId")
                }
                builder.variantId = variantId
                if (parameterKey == null) {
                    throw NullPointerException("Null parameterKey")
                }
                builder.parameterKey = parameterKey
                builder.parameterValue = parameterValue
                builder.templateVersion = templateVersion
                // Marks the template version as set
                builder.setBits = builder.setBits or 1
                assignments.add(builder.build())
                i++
            } catch (e: JSONException) {
                // Wraps the JSON failure with context; the HashSet built so far is discarded.
                throw RemoteConfigClientException(e, "Exception parsing rollouts metadata to create RolloutsState.")
            }
        }
        return RolloutsState(assignments)
    }

    /**
     * Renders the marker view held in target into a bitmap. A null performance is treated as POOR
     * and a null label as empty text.
     */
    fun createMarkerIcon(label: String?, performance: PerformanceLevel?): BitmapDescriptor {
        val level = performance ?: PerformanceLevel.POOR
        return try {
            val text = label ?: ""
            val markerView = target as View
            val circularTextView = markerView.findViewById<View>(R.id.marker_label) as CircularTextView
            circularTextView.setPerformance(level)
            circularTextView.setLabelText(text)
            val tintedView = markerView.findViewById<View>(R.id.marker_pin)
            val colorForPerformance = PerformanceColors.getColorForPerformance(level)
            // mutate() gives this drawable its own state, so the tint does not spill onto other
            // views sharing the same background resource.
            tintedView.background.mutate().setColorFilter(colorForPerformance, PorterDuff.Mode.SRC_ATOP)
            // Passing 0 for both specs means UNSPECIFIED, so the view is measured at the size it
            // asks for, and that size becomes the bitmap size.
            markerView.measure(0, 0)
            markerView.layout(0, 0, markerView.measuredWidth, markerView.measuredHeight)
            // createBitmap throws if either measured dimension is 0. The catch below turns that
            // into the default marker.
            val bitmap = Bitmap.createBitmap(markerView.measuredWidth, markerView.measuredHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN)
            val background = markerView.background
            // The background is drawn before the view, so the view's content paints over it.
            background?.draw(canvas)
            markerView.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } catch (e: Exception) {
            ErrorLogger.log(e, "MarkerUtils")
            BitmapDescriptorFactory.defaultMarker()
        }
    }

    /**
     * Fetches a fresh factory from the provider, opens the named transport with JSON encoding and
     * this adapter as part of the transformer, then schedules the event at default priority.
     */
    fun logSessionEvent(sessionEvent: SessionEvent) {
        val factory = (target as Provider).get() as TransportFactory
        val encoding = Encoding("json")
        val transformer = MultiCallback(this, 14)
        (factory as DefaultTransportFactory).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(Event(sessionEvent, Priority.DEFAULT), IndexedCallback(15))
    }

    /**
     * Logs the error, then forwards it through the renderer's event dispatcher. If that dispatcher
     * has no handler, nothing is posted and only the log remains.
     */
    fun onAudioSinkError(e: Exception) {
        MediaUtil.logError("MediaCodecAudioRenderer", "Audio sink error", e)
        val eventDispatcher = (target as AudioRenderer).eventDispatcher
        val handler = eventDispatcher.r as Handler?
        if (handler != null) {
            handler.post(AudioEventTask(eventDispatcher, e, 1))
        }
    }

    /**
     * Always returns false, so no accessibility action is ever reported as handled.
     */
    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    override fun call() {
        (target as Host).handler.handle(true)
    }

    override fun onConnectionFailed(result: ConnectionOutcome?, api: ApiDescriptor?, isOptional: Boolean) {}

    /**
     * Builds the ContentInfo and wraps it in a new type-1 adapter so the result's getters can read
     * it.
     */
    override fun build(): ContentInfoWrapper {
        return ContentInfoWrapper(ComponentAdapter((target as ContentInfo.Builder).build()))
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun onConnected(bundle: Bundle?) {}

    override fun onConnectionSuspended(cause: Int) {}

    /**
     * Reads the shared initialized flag under MediaUtil.lock. If it is still false after the load,
     * the callback gets an IOException wrapping ConcurrentModificationException; otherwise the
     * handler is told initialization finished.
     */
    override fun onLoadCompleted(loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val handler = target as NtpInitHandler
        val initialized = synchronized(MediaUtil.lock) {
            MediaUtil.initialized
        }
        if (!initialized) {
            val e = IOException(ConcurrentModificationException())
            handler.callback.onUtcTimestampResolutionError(e)
        } else {
            handler.notifyInitialized()
        }
    }

    /**
     * Maps the task outcome onto the awaiter: a failed task resumes it with the exception, a
     * canceled one cancels it, and a successful one resumes it with the result.
     */
    override fun onComplete(task: Task) {
        val exception = task.exception
        if (exception == null) {
            if ((task as TaskImpl).canceled) {
                (target as Awaiter).cancel(null)
            } else {
                (target as Awaiter).resumeWith(Result.success(task.result))
            }
        } else {
            (target as Awaiter).resumeWith(Result.failure(exception))
        }
    }

    /**
     * Returns target as-is, whatever role this instance has.
     */
    override fun get(): Any? {
        return target
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    override fun onLoadCanceled(loadable: Loadable?, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {}

    /**
     * Disconnects every API client held by the owning client, then clears the required scopes to
     * an empty set.
     */
    override fun begin() {
        val client = target as ClientImpl
        for (apiClient in client.clients.values) {
            apiClient.disconnect()
        }
        client.owner.requiredScopes = Collections.emptySet()
    }

    /**
     * Converts a list into a JSONArray in order, one JSON object per element. An element that is
     * not a DeviceConnection throws ClassCastException.
     */
    override fun map(input: Any?): Any? {
        val items = input as ArrayList<*>
        val array = JSONArray()
        for (item in items) {
            array.put((target as JsonMapper).map(item as DeviceConnection) as JSONObject)
        }
        return array
    }

    /**
     * Swaps in a connecting state and starts it while holding the client lock. The finally block
     * releases the lock even if begin() throws.
     */
    override fun connect() {
        val client = target as ClientImpl
        client.lock.lock()
        try {
            client.state = ConnectingState(
                client, client.clientSettings, client.apiOptionalMap, client.availability,
                client.clientBuilder, client.lock, client.context
            )
            client.state.begin()
            // Wakes every thread waiting on the client's condition so it sees the new state. This
            // must happen while the lock is held, which is why it sits inside the try.
            client.condition.signalAll()
        } finally {
            client.lock.unlock()
        }
    }

    override fun reset() {}

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    /**
     * Reports the error to the NTP callback and always answers DONT_RETRY, so errorCount has no
     * effect and the loader stops after the first error.
     */
    override fun onLoadError(
        loadable: Loadable?,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException?,
        errorCount: Int
    ): LoadErrorAction {
        (target as NtpInitHandler).callback.onUtcTimestampResolutionError(error)
        return Loader.DONT_RETRY
    }

    /**
     * Always reports success without doing anything.
     */
    override fun disconnect(): Boolean {
        return true
    }

    override fun setLinkUri(linkUri: Uri?) {
        ContentInfoHelper.setLinkUri(target as ContentInfo.Builder, linkUri)
    }

    /**
     * Immediately reports the current default display to the listener.
     */
    override fun register(listener: MultiCallback) {
        listener.onDisplayChanged((target as WindowManager).defaultDisplay)
    }

    /**
     * Every call is rejected, because this state never executes API calls.
     */
    override fun execute(call: ApiCall): ApiCall {
        throw IllegalStateException("GoogleApiClient is not connected yet.")
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoHelper.setExtras(target as ContentInfo.Builder, extras)
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(target as ContentInfo.Builder, flags)
    }

    /**
     * Only type 1 gets the ContentInfoCompat form; every other type uses Object's default string.
     */
    override fun toString(): String {
        return when (type) {
            1 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    /**
     * Delegates to the stored function; its return value becomes the handler's result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handle(error: CorruptionError): Any? {
        return (target as (CorruptionError) -> Any?).invoke(error)
    }

    /**
     * Wraps the collector in a SafeCollector tied to the calling coroutine's context and runs the
     * stored block with it. The collector is released in finally, even on exception or
     * cancellation.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: DataCollector) {
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (target as suspend (SafeCollector) -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Inverse of map: each array element must be a JSON object, or getJSONObject throws, and is
     * turned back into a DeviceConnection, keeping the order.
     */
    override fun reverseMap(input: Any?): Any? {
        val array = input as JSONArray
        val list = ArrayList<DeviceConnection>()
        val length = array.length()
        for (i in 0 until length) {
            val jsonObject = array.getJSONObject(i)
            list.add((target as JsonMapper).reverseMap(jsonObject) as DeviceConnection)
        }
        return list
    }

    /**
     * Always returns null, so no virtual view gets node info.
     */
    fun createNodeInfo(virtualViewId: Int): NodeInfo? {
        return null
    }

    companion object {
        /**
         * Rejects a null listener or executor before building the registration. The listener type
         * may be null here.
         */
        @JvmStatic
        fun createListenerHolder(listener: Any?, listenerType: String?, executor: Executor?): ListenerRegistration {
            Checks.notNull(listener, "Listener must not be null")
            Checks.notNull(executor, "Executor must not be null")
            return ListenerRegistration(listener, listenerType, executor)
        }

        /**
         * Unlike the holder factories, this one also requires a non-empty listener type.
         */
        @JvmStatic
        fun createListenerKey(listener: Any?, listenerType: String?): ListenerKey {
            Checks.notNull(listener, "Listener must not be null")
            Checks.notEmpty(listenerType, "Listener type must not be empty")
            return ListenerKey(listener, listenerType)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun openConnection(url: String): HttpURLConnection {
            val connection = URL(url).openConnection()
            val httpConnection: HttpURLConnection = if (url.startsWith("https")) {
                connection as HttpsURLConnection
            } else {
                connection as HttpURLConnection
            }
            httpConnection.requestMethod = "GET"
            httpConnection.connectTimeout = 60000
            httpConnection.readTimeout = 60000
            httpConnection.connect()
            return httpConnection
        }

        /**
         * Same checks as the executor variant, but the registration is bound to a looper instead
         * of an executor.
         */
        @JvmStatic
        fun createListenerHolder(looper: Looper?, listener: Any?, listenerType: String?): ListenerRegistration {
            Checks.notNull(listener, "Listener must not be null")
            Checks.notNull(looper, "Looper must not be null")
            return ListenerRegistration(looper, listener, listenerType)
        }
    }
}
