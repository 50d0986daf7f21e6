/*
 * Exercises SwitchedTask, whose first constructor argument selects one of several jobs across
 * Sentry, the data-transport event store, ExoPlayer analytics and track selection, Firebase
 * components and transitions. Each test builds a SwitchedTask with a selector and two arguments,
 * calls the method that selector answers to, and checks the effect on the real library object
 * passed in. The event-store test also drives SQLiteEventStore and Uploader directly: it loads a
 * batch across priorities with metadata, deletes the batch after success, and sums dropped counts.
 */
package app.telemetry.tasks

import android.animation.ValueAnimator
import android.content.ContentValues
import android.content.Context
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.video.VideoSize
import io.sentry.Scope
import io.sentry.ILogger
import io.sentry.ITransaction
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.SentryLevel
import java.io.File
import java.io.FileInputStream
import java.io.StringReader
import java.util.concurrent.atomic.AtomicReference
import network.state.NetworkStateMonitor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import playerevents.PlayerEventTime

@RunWith(RobolectricTestRunner::class)
class SwitchedTaskLibraryJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sentrySetupSetsTheDsnAndDropsEventsOfBlockedDevices() {
        val options = SentryAndroidOptions()
        // Selector 0 fills the given Sentry options with the DSN, the production environment and a
        // before-send callback.
        SwitchedTask(0, "https://key@127.0.0.1/1", NetworkStateMonitor(app, NetworkStateMonitor(0))).e(options)
        assertEquals("https://key@127.0.0.1/1", options.getDsn())
        assertEquals("production", options.getEnvironment())
        // The callback returns the event unchanged for this device.
        assertEquals("event", options.getBeforeSend()!!.execute("event", null))
        // The manufacturer is set after setup and still takes effect, so the callback reads the
        // device on each event. For this manufacturer it returns null, which drops the event.
        ShadowBuild.setManufacturer("VONTAR")
        assertNull(options.getBeforeSend()!!.execute("event", null))
    }

    @Test
    fun eventStoreLoadsABatchAcrossPrioritiesWithMetadataThenDeletesAndCountsDrops() {
        // The store's config allows a batch of 3, matching the three events loaded below.
        val store = SQLiteEventStore(app, EventStoreConfig(3))
        val db = store.a()
        // Returns the new row id, so the first HIGHEST event's id can be used for its metadata
        // row.
        fun insert(priority: Priority, payload: String) = db.insert("events", null, ContentValues().apply {
            put("backend_name", "cct"); put("priority", priority.ordinal); put("payload", payload)
        })
        // Five events for backend cct: one VERY_LOW, two HIGHEST and two DEFAULT. Only the first
        // HIGHEST event gets a metadata row.
        insert(Priority.VERY_LOW, "low")
        val first = insert(Priority.HIGHEST, "a")
        insert(Priority.HIGHEST, "b")
        insert(Priority.DEFAULT, "c")
        insert(Priority.DEFAULT, "d")
        db.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (?, 'net', 'wifi')", arrayOf(first))

        @Suppress("UNCHECKED_CAST")
        val batch = store.loadBatch(TransportContext("cct", Priority.HIGHEST)) as List<PersistedEvent>
        assertEquals(listOf("a", "b", "c"), batch.map { it.c.payload })
        assertEquals(mapOf<String?, String?>("net" to "wifi"), batch[0].c.metadata)
        // The third event reports DEFAULT, its stored priority, though the load asked for HIGHEST.
        assertEquals(Priority.DEFAULT, batch[2].b.c)

        val uploader = Uploader(store)
        // Success deletes the loaded rows, leaving low and d in id order.
        uploader.recordSuccess(batch)
        uploader.recordDropped(hashMapOf("log-a" to 2))
        // Dropped counts for one log source add up, so 2 and then 3 give 5.
        uploader.recordDropped(hashMapOf("log-a" to 3))
        db.rawQuery("SELECT payload FROM events ORDER BY _id", null).use {
            assertEquals(listOf("low", "d"), generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList())
        }
        db.rawQuery("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = 'log-a'", null).use {
            it.moveToNext(); assertEquals(5, it.getInt(0))
        }
    }

    @Test
    fun sentryReadsNumbersAndFilesAndConfiguresScopes() {
        // assertEquals compares boxed values, so selector 3 must return a whole number as an Int
        // and a fraction as a Double.
        assertEquals(12, SwitchedTask(3, null, io.sentry.JsonObjectReader(io.sentry.vendor.gson.stream.JsonReader(StringReader("12")))).g())
        assertEquals(1.5, SwitchedTask(3, null, io.sentry.JsonObjectReader(io.sentry.vendor.gson.stream.JsonReader(StringReader("1.5")))).g())

        val file = File(app.filesDir, "trace.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val buffer = ByteArray(8)
        // All three bytes are read into the 8-byte buffer, and read reports 3.
        assertEquals(3, io.sentry.instrumentation.file.SentryFileInputStream(FileInputStream(file)).read(buffer))
        assertArrayEquals(byteArrayOf(1, 2, 3), buffer.copyOf(3))

        val scope = Scope().apply { b = "user"; r = "request" }
        val user = AtomicReference<Any?>()
        val request = AtomicReference<Any?>()
        // With selector 24, the two references receive the user and request strings set on the
        // scope, in that order.
        SwitchedTask(24, user, request).f(scope)
        assertEquals(listOf("user", "request"), listOf(user.get(), request.get()))

        val options = SentryAndroidOptions()
        val logged = ArrayList<String>()
        options.setLogger(object : ILogger {
            override fun log(level: SentryLevel, message: String, vararg args: Any?) {
                // The message is formatted with its args, so the list holds the final text.
                logged.add(level.name + " " + String.format(message, *args))
            }
            override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) = Unit
            override fun log(level: SentryLevel, message: String, throwable: Throwable?) = Unit
        })
        val gestures = io.sentry.android.core.internal.gestures.SentryGestureListener(options)
        val click = object : ITransaction { override fun getName() = "click" }
        // The first transaction is bound to the scope.
        SwitchedTask(27, gestures, click).f(scope)
        // The second is refused while the first stays bound, and a single debug line is the only
        // log.
        SwitchedTask(27, gestures, object : ITransaction { override fun getName() = "scroll" }).f(scope)
        assertSame(click, scope.a)
        assertEquals(listOf("DEBUG Transaction 'scroll' won't be bound to the Scope since there's one already in there."), logged)

        // Selector 19 names the scope's screen by the fragment's canonical class name.
        SwitchedTask(19, null, MapScreen()).f(scope)
        assertEquals(MapScreen::class.java.canonicalName, scope.screen)
    }

    class MapScreen : Fragment()

    /**
     * Records each callback as text, so the order and the arguments can be checked in one
     * comparison.
     */
    private class Recorder : AnalyticsListener {
        val seen = ArrayList<String>()
        override fun onVideoSizeChanged(eventTime: PlayerEventTime, videoSize: VideoSize) {
            seen.add("size ${videoSize.c}x${videoSize.r}")
        }
        override fun onVideoSizeChanged(eventTime: PlayerEventTime, width: Int, height: Int, rotation: Int, ratio: Float) {
            seen.add("size $width $height $rotation $ratio")
        }
        override fun onAudioAttributesChanged(eventTime: PlayerEventTime, audioAttributes: AudioAttributes) {
            seen.add("audio")
        }
        override fun onEvents(player: Player, events: AnalyticsListener.Events) {
            // Records whether flag 25 is set and how many event times the flush carried.
            seen.add("events ${events.flags.contains(25)} ${events.eventTimes.size()}")
        }
    }

    @Test
    fun analyticsEventsReachListenersAndTrackFactoriesPickPlayableTracks() {
        val collector = DefaultAnalyticsCollector()
        val recorder = Recorder()
        collector.listeners.add(recorder)
        val time = PlayerEventTime(10L, null, null, 0L)
        // Event 25 with selector 18 reaches both video-size overloads, the VideoSize one first.
        collector.send(25, time, SwitchedTask(18, time, VideoSize(640, 360, 90, 1f)))
        // Event 20 with selector 11 reaches the audio callback.
        collector.send(20, time, SwitchedTask(11, time, AudioAttributes()))
        // The flush with selector 25 calls onEvents once, carrying both events' times, which makes
        // 2.
        collector.flush(FlagSet(25, 20), SwitchedTask(25, collector, Player()))
        assertEquals(listOf("size 640x360", "size 640 360 90 1.0", "audio", "events true 2"), recorder.seen)

        val group = TrackGroup("en", "de", "de")
        val params = com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters()
        // With support values 4, 3 and 0x24, selector 20 picks tracks 0 and 2.
        assertEquals(listOf(0, 2), SwitchedTask(20, params, intArrayOf()).a(0, group, intArrayOf(4, 3, 0x24)))
        // Selector 26 with language de and support values 4, 3 and 4 picks only track 2. Track 1
        // is also de, but its value is 3.
        assertEquals(listOf(2), SwitchedTask(26, params, "de").a(2, group, intArrayOf(4, 3, 4)))
    }

    @Test
    fun componentFactoriesBuildTheVersionEntryInATraceSection() {
        val container = A3.d_2(mapOf(Context::class.java to app))
        val versionName = "1.0"
        val versionFactory = SwitchedTask(5, "speed-app", U3.d_2())
        // Selector 5 yields a LibraryVersion of the given name and version.
        assertEquals(com.google.firebase.platforminfo.LibraryVersion("speed-app", versionName), versionFactory.b(container))
        // Selector 23 wraps a Component around that factory and gives the same result.
        assertEquals(com.google.firebase.platforminfo.LibraryVersion("speed-app", versionName), SwitchedTask(23, "speed-app", com.google.firebase.components.Component("version", versionFactory)).b(container))
    }

    @Test
    fun cancellingATransitionCancelsItsAnimatorsAndCompletesIt() {
        val transition = D0.t_2()
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000)
        var completed = false
        animator.start()
        transition.D.add(animator)
        // onCancel stops the running animator held by the transition, then runs the completion
        // runnable.
        SwitchedTask(21, transition, Runnable { completed = true }).onCancel()
        assertTrue(!animator.isRunning && completed)
    }
}
