/*
 * Gathers many single-method callbacks from Sentry, Google's datatransport runtime, Firebase,
 * ExoPlayer and AndroidX into one class that carries an integer kind and two untyped values. Each
 * callback casts first and second to the types its work needs. A caller must therefore pair every
 * kind with values of matching types, or a ClassCastException surfaces only when the callback
 * fires. The methods d, h, f, invoke, b and a pick a branch by kind, and the others ignore it. All
 * three values are set once in the constructor and never change, so an instance always takes the
 * same branch.
 */
package app.telemetry.tasks

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Trace

import androidx.core.os.CancellationSignal
import androidx.fragment.app.Fragment

import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentFactory
import com.google.firebase.platforminfo.LibraryVersion
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient

import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.Sentry
import io.sentry.ITransaction
import io.sentry.Y_2
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.instrumentation.file.FileIOSpanManager
import io.sentry.SentryLevel
import io.sentry.JsonObjectReader
import io.sentry.SentryOptions

import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

import D0.t_2
import network.state.EventCallback
import network.state.NetworkStateMonitor
import playerevents.PlayerEventTime

/**
 * Shared callback whose behaviour is selected by [kind]; [first] and [second] hold the captured values.
 */
class SwitchedTask : CancellationSignal.OnCancelListener, Sentry.OptionsConfiguration, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, ComponentFactory, SuccessContinuation, Continuation, ListenerSet.Event, ListenerSet.IterationFinishedEvent,
        DefaultTrackSelector.TrackInfo.Factory, Y_2, ScopeCallback, FileIOSpanManager.FileIOCallable
{

    // The DSN comes from first and may be null, and the environment is always production. The
    // before-send hook wraps the NetworkStateMonitor in second. The cast throws for options that
    // are not SentryAndroidOptions.
    override fun e(options: SentryOptions) 
    {
        val androidOptions = options as SentryAndroidOptions
        val monitor = this.second as NetworkStateMonitor
        androidOptions.setDsn(this.first as String?)
        androidOptions.setEnvironment("production")
        androidOptions.setBeforeSend(EventCallback(monitor, 1))
    }

    // Reads events for the TransportContext in second from the store in first, then attaches their
    // metadata rows. The context's own priority is read first with the full limit, and other
    // priorities only fill the room left.
    override fun apply(database: Any?): Any?
    {
        val db = database as SQLiteDatabase

        val store = this.first as SQLiteEventStore

        val limits = store.t
        val limit = limits.b
        val transportContext = this.second as TransportContext
        val events = store.t(db, transportContext, limit)

        // Other priorities are tried in Priority.values() order, skipping the context's own.
        // Example: with limit 10 and 7 events loaded, 3 remain for the next priority; once 10 are
        // held, the loop stops.
        for (priority in Priority.values())
        {
            if (priority != transportContext.c)
            {
                val remaining = limits.b - events.size
                if (remaining <= 0) break
                events.addAll(store.t(db, transportContext.b(priority), remaining))
            }
        }
        // Groups metadata rows by event id, creating each id's set the first time that id appears.
        val metadata: MutableMap<Long, MutableSet<SQLiteEventStore.Metadata>> = HashMap()
        val sb = StringBuilder()
        // Builds the selection from raw numeric ids, e.g. ids 4, 9 and 12 give event_id IN
        // (4,9,12), with commas only between ids. With no events the text is event_id IN ().
        sb.append("event_id IN (")
        for (i in 0 until events.size) 
        {
            val event = events[i]
            sb.append(event.a)
            if (i < events.size - 1) 
            {
                sb.append(',')
            }
        }
        sb.append(')')
        val cursor = db.query("event_metadata",
                arrayOf("event_id", "name", "value"),
                sb.toString(), null, null, null, null)
        try 
        {
            while (cursor.moveToNext()) 
            {
                val eventId = cursor.getLong(0)
                var values = metadata[eventId]
                if (values == null) 
                {
                    values = HashSet()
                    metadata[eventId] = values
                }
                values.add(SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2)))
            }
        } 
        finally 
        {
            cursor.close()
        }

        // A ListIterator lets each event be replaced in place with set, keeping list order and
        // size.
        val listIterator = events.listIterator()
        while (listIterator.hasNext()) 
        {
            val event = listIterator.next()
            if (!metadata.containsKey(event.a)) 
            {
                continue
            }
            // Each name and value pair is passed to i on the object from event.c.c(). The result
            // of m then goes into a new PersistedEvent that keeps the id and event.b.
            val builder = event.c.c()
            val eventId = event.a
            for (entry in metadata[eventId]!!) 
            {
                builder.i(entry.a, entry.b)
            }
            val rebuilt = builder.m()
            listIterator.set(PersistedEvent(eventId, event.b, rebuilt))
        }

        return events
    }

    // Tries the vendored gson reader behind reader.r three ways in turn: T, then S only if T
    // threw, then U only if S threw. An exception from U reaches the caller.
    override fun g(): Any?
    {
        val reader = this.second as JsonObjectReader
        var value: Any? = reader
        try {
            value = (reader.r as io.sentry.vendor.gson.stream.JsonReader).T()
        } catch (ex: Exception) {
            try {
                value = (reader.r as io.sentry.vendor.gson.stream.JsonReader).S()
            } catch (ex2: Exception) {
                value = (reader.r as io.sentry.vendor.gson.stream.JsonReader).U()
            }
        }
        return value
    }

    // Fills the ByteArray in second through the stream field c of the SentryFileInputStream in
    // first and returns that read's result unchanged.
    override fun call(): Any? 
    {
        val fileStream = this.first as io.sentry.instrumentation.file.SentryFileInputStream
        return fileStream.c.read(this.second as ByteArray)
    }

    override fun d(): Any?
    {
        when (kind)
        {
            2 ->
            {
                val store = (this.first as Uploader).c as SQLiteEventStore
                val ids = this.second as Iterable<*>
                // An empty id list skips the statement, so no DELETE with an empty in list is
                // compiled.
                if (ids.iterator().hasNext()) 
                {
                    store.a().compileStatement(
                            "DELETE FROM events WHERE _id in " + SQLiteEventStore.N(ids)).execute()
                }
                return null
            }
            else ->
            {
                val uploader = this.first as Uploader
                // Keys must be Strings and values Ints; each count is widened to Long and passed
                // to E with the INVALID_PAYLOD reason and its key.
                for (entry in (this.second as HashMap<*, *>).entries)
                {
                    (uploader.i as SQLiteEventStore).E((entry.value as Int).toLong(), LogEventDropped.Reason.INVALID_PAYLOD, entry.key as String)
                }
                return null
            }
        }
    }
    
    override fun h(task: Task): Any?
    {
        when (kind)
        {
            7 ->
            {
                return (this.first as ConfigFetchHandler).b(task, 0L, this.second as HashMap<*, *>)
            }
            8 ->
            {
                val handler = this.first as ConfigFetchHandler
                val fetchTime = this.second as Date
                // Fetch status: success writes -1 with the fetch time, a FirebaseRemoteConfigFetchThrottledException failure writes 2,
                // and any other failure writes 1. A failed task with no exception writes nothing.
                if (task.j()) 
                {
                    val metadata = handler.g
                    // Each status write locks on metadata.b, so the writes do not interleave with
                    // other code holding that lock.
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                    }
                }
                else 
                {
                    val exception = task.g()
                    if (exception != null)
                    {
                        if (exception is FirebaseRemoteConfigFetchThrottledException)
                        {
                            val metadata = handler.g
                            synchronized(metadata.b) {
                                metadata.a.edit().putInt("last_fetch_status", 2).apply()
                            }
                        }
                        else 
                        {
                            val metadata = handler.g
                            synchronized(metadata.b) 
                            {
                                metadata.a.edit().putInt("last_fetch_status", 1).apply()
                            }
                        }
                    }
                }
                // Returns the incoming task itself, so the chain continues with the original
                // result whatever status was written.
                return task
            }
            else ->
            {
                val httpClient = this.first as ConfigRealtimeHttpClient
                val connectionTask = this.second as v2.q_2
                // connection and status stay null until their assignments succeed; the handlers
                // below use them to tell how far the attempt got.
                var connection: HttpURLConnection? = null
                var status: Int? = null
                // an unknown status counts as retryable
                var retryable = true
                try 
                {
                    // When j() is false, the cause from g() is wrapped in an IOException. The
                    // IOException handler then runs the same cleanup and retry choice, with status
                    // still null.
                    if (!connectionTask.j()) 
                    {
                        val cause = connectionTask.g()
                        throw IOException(cause)
                    }

                    // b is set true under the httpClient lock. It is set back to false under the
                    // same lock on all three ways out: both catch blocks and the path after the
                    // try.
                    synchronized(httpClient) 
                    {
                        httpClient.b = true
                    }

                    connection = connectionTask.h() as HttpURLConnection

                    // If reading the response code throws, status stays null and the failure
                    // counts as retryable.
                    status = connection.responseCode

                    // Only a 200 response runs the calls below; any other code leaves the try
                    // normally and is handled after it.
                    if (status == 200) 
                    {
                        synchronized(httpClient) 
                        {
                            httpClient.c = 8
                        }
                        httpClient.o.d(0, ConfigMetadataClient.f)
                        httpClient.j(connection).h()
                    }
                }
                catch (e: IOException) 
                {
                    // b(connection) gets null when the failure came before h() returned.
                    ConfigRealtimeHttpClient.b(connection)
                    synchronized(httpClient) 
                    {
                        httpClient.b = false
                    }
                    // retryable becomes false only when a status was read and d rejects it.
                    // Example: a failure before any response leaves status null, so k records the
                    // current time and h() runs.
                    if (status != null && !ConfigRealtimeHttpClient.d(status))
                    {
                        retryable = false
                    }
                    if (retryable)
                    {
                        httpClient.k(Date(System.currentTimeMillis()))
                    }
                    // A 200 status also leads to h() even when d rejects 200, for example when the
                    // streaming call throws after a 200 response.
                    if (retryable || status == 200)
                    {
                        httpClient.h()
                    }
                    else
                    {
                        val message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                                status)
                        // For 403 the description comes from f on the error stream. connection!!
                        // holds because status is set only after connection is assigned, and
                        // status!! holds because retryable is false only with a non-null status.
                        val desc = if (status == 403) ConfigRealtimeHttpClient.f(connection!!.errorStream) else message
                        val serverError = FirebaseRemoteConfigServerException(status!!, 0, desc)
                        httpClient.g(serverError)
                    }
                    // The IOException is swallowed here and a completed task with null is
                    // returned; other throwables are rethrown below after the same cleanup.
                    return Tasks.e(null)
                }
                catch (failure: Throwable) 
                {
                    ConfigRealtimeHttpClient.b(connection)
                    synchronized(httpClient) 
                    {
                        httpClient.b = false
                    }
                    if (status != null && !ConfigRealtimeHttpClient.d(status))
                    {
                        retryable = false
                    }
                    if (retryable)
                    {
                        httpClient.k(Date(System.currentTimeMillis()))
                    }
                    // Same choice as the IOException handler with the condition inverted: an error
                    // is reported only for a rejected status other than 200.
                    if (!retryable && status != 200)
                    {
                        val message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                                status)
                        val desc = if (status == 403) ConfigRealtimeHttpClient.f(connection!!.errorStream) else message
                        val serverError = FirebaseRemoteConfigServerException(status!!, 0, desc)
                        httpClient.g(serverError)
                    }
                    else
                    {
                        httpClient.h()
                    }
                    throw failure
                }
                ConfigRealtimeHttpClient.b(connection)
                synchronized(httpClient) 
                {
                    httpClient.b = false
                }
                // Reaching this point means responseCode was read, so status is non-null here.
                val statusCode: Int = status!!
                val retry = ConfigRealtimeHttpClient.d(statusCode)
                // Only statuses accepted by ConfigRealtimeHttpClient.d record the current time through k. A
                // non-retryable code other than 200 reports an error through g().
                if (retry)
                {
                    httpClient.k(Date(System.currentTimeMillis()))
                }
                if (!retry && statusCode != 200)
                {
                    val message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                            status)
                    val desc = if (statusCode == 403) ConfigRealtimeHttpClient.f(connection!!.errorStream) else message
                    val serverError = FirebaseRemoteConfigServerException(statusCode, 0, desc)
                    httpClient.g(serverError)
                    return Tasks.e(null)
                }
                // Status 200 and every status d accepts end with h(); if d rejects 200, k is
                // skipped but h() still runs.
                httpClient.h()
                return Tasks.e(null)
            }
        }
    }

    override fun f(scope: Scope) 
    {
        when (kind)
        {
            24 ->
            {
                (this.first as AtomicReference<Any?>).set(scope.b)
                (this.second as AtomicReference<Any?>).set(scope.r)
            }
            27 ->
            {
                val integration = this.first as io.sentry.android.core.internal.gestures.SentryGestureListener
                val transaction = this.second as ITransaction
                // The check of scope.a and the call to d both happen under the scope.m lock, so no
                // one else holding m can bind in between. When scope.a is already set, nothing is
                // bound and a DEBUG message with the transaction's name is logged.
                synchronized(scope.m) 
                {
                    if (scope.a == null) 
                    {
                        scope.d(transaction)
                    } 
                    else 
                    {
                        integration.c.getLogger()
                                .log(SentryLevel.DEBUG,
                                        "Transaction '%s' won't be bound to the Scope since there's one already in there.",
                                        transaction.getName())
                    }
                }
            }
            else ->
            {
                // Every kind other than 24 and 27 passes the Fragment in second through c_2.m to
                // scope.c.
                val fragment = this.second as Fragment
                scope.c(io.sentry.android.fragment.c_2.m(fragment))
            }
        }
    }

    // first is always cast to PlayerEventTime; the type of second depends on kind.
    override fun invoke(listener: Any?) 
    {
        // Kinds without their own branch, including 11 and anything below 10 or above 18, fall to
        // onAudioAttributesChanged, so second must be AudioAttributes for them.
        when (kind)
        {
            10 -> (listener as AnalyticsListener).onPlaybackParametersChanged(first as PlayerEventTime, second as PlaybackParameters)
            12 -> (listener as AnalyticsListener).onCues(first as PlayerEventTime, second as CueGroup)
            13 -> (listener as AnalyticsListener).onAvailableCommandsChanged(first as PlayerEventTime, second as Player.Commands)
            14 -> (listener as AnalyticsListener).onTrackSelectionParametersChanged(first as PlayerEventTime,
                    second as TrackSelectionParameters)
            15 -> (listener as AnalyticsListener).onCues(first as PlayerEventTime, second as List<Nothing>)
            16 -> (listener as AnalyticsListener).onTracksChanged(first as PlayerEventTime, second as Tracks)
            17 -> (listener as AnalyticsListener).onMetadata(first as PlayerEventTime, second as Metadata)
            18 ->
            {
                val analyticsListener = listener as AnalyticsListener
                val eventTime = first as PlayerEventTime
                val videoSize = second as VideoSize
                analyticsListener.onVideoSizeChanged(eventTime, videoSize)
                // Both size overloads are called on the same listener, the second with the
                // VideoSize fields c, r, s and t.
                analyticsListener.onVideoSizeChanged(eventTime, videoSize.c, videoSize.r, videoSize.s, videoSize.t)
            }
            else -> (listener as AnalyticsListener).onAudioAttributesChanged(first as PlayerEventTime, second as AudioAttributes)
        }
    }

    // If d() throws, the Runnable in second does not run.
    override fun onCancel() 
    {
        (first as t_2).d()
        (second as Runnable).run()
    }

    override fun o(ignored: Any?): v2.q_2
    {
        val cacheClient = first as ConfigCacheClient
        val configs = second as ConfigContainer
        // Stores one completed result in cacheClient.c under its lock and returns a separate completed
        // result with the same value.
        synchronized(cacheClient) {
            cacheClient.c = Tasks.e(configs)
        }
        return Tasks.e(configs)
    }

    override fun b(container: A3.d_2): Any?
    {
        when (kind)
        {
            5 ->
            {
                // The Context from the container is passed to a on the U3.d_2 in second, and the
                // result becomes the version paired with the name in first.
                val context = container.a(Context::class.java) as Context
                val value = (second as U3.d_2).a(context)
                return LibraryVersion(first as String?, value)
            }
            else ->
            {
                val sectionName = first as String
                val component = second as Component
                try 
                {
                    // endSection sits in finally so begin and end stay paired on this thread even
                    // when the factory throws.
                    Trace.beginSection(sectionName)
                    return component.f.b(container)
                } 
                finally 
                {
                    Trace.endSection()
                }
            }
        }
    }

    override fun c(listener: Any?, eventFlags: FlagSet) 
    {
        val analyticsListener = listener as AnalyticsListener
        val events = AnalyticsListener.Events(eventFlags, (first as DefaultAnalyticsCollector).u)
        analyticsListener.onEvents(second as Player, events)
    }

    // Kind 20 needs an IntArray in second and calls b; every other kind needs a String and calls
    // e.
    override fun a(index: Int, group: TrackGroup, formatSupport: IntArray): List<*>
    {
        return when (kind)
        {
            20 -> DefaultTrackSelector.b(first as DefaultTrackSelector.Parameters,
                    second as IntArray, index, group, formatSupport)
            else -> DefaultTrackSelector.e(first as DefaultTrackSelector.Parameters,
                    second as String, index, group, formatSupport)
        }
    }

    constructor(kind: Int, first: Any?, second: Any?)
    {
        this.kind = kind
        this.first = first
        this.second = second
    }

    // Branch values in use: 2 in d, 7 and 8 in h, 24 and 27 in f, 10 and 12 to 18 in invoke, 5 in
    // b and 20 in a; any other value takes each method's fallback.
    val kind: Int
    val first: Any?
    val second: Any?
}
