/*
 * Exercises NetworkStateMonitor through its other constructors, each acting in a role a library
 * would give it, fed the inputs that library would pass. The roles cover a snackbar queue timed on
 * the main looper, a script runtime with nested scopes, emoji metadata parsing into a codepoint
 * trie, and media-event forwarding. They also cover action-mode callback wrapping, ViewPager2 page
 * accessibility actions, a channel-backed actor, a scheduler factory and a Messenger-based sender.
 * The shadowed main looper advances time by hand, so handler-posted timeouts fire at exact
 * instants.
 */
package network.state

import actionmode.ActionModeWrapper
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.view.StandaloneActionMode
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.ActionBarContextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.emoji2.text.p_2
import androidx.viewpager2.widget.ViewPager2
import channels.BufferedChannel
import channels.ClosedSendChannelException
import collection.SimpleMap
import com.google.android.gms.internal.measurement.C1_2
import com.google.android.gms.internal.measurement.f
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.o0_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.r_2
import com.google.android.gms.internal.measurement.s_2
import coroutines.Scope
import datastore.ActorMessage
import emoji.MetadataList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import backends.BackendRegistry
import persistence.EventStore
import providers.InstanceProvider
import scheduling.DefaultScheduler
import scheduling.WorkScheduler
import suppliers.LazySupplier
import snackbar.SnackbarCallback
import snackbar.SnackbarRecord
import snackbar.TransientBar
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.EmptyCoroutineContext

/** The library roles of NetworkStateMonitor, each on the input its library would give it. */
@RunWith(RobolectricTestRunner::class)
class LibraryRolesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * idle() runs what is due now, and idleFor() moves the looper clock forward, so timeouts are
     * checked at exact millisecond boundaries.
     */
    private val mainLooper = shadowOf(Looper.getMainLooper())

    @Test
    fun snackbarManagerShowsTheNextBarAndTimesItOutUnlessPaused() {
        val manager = NetworkStateMonitor.getInstance()
        // getInstance hands back the same manager each time, so the records set below live on one
        // shared object.
        assertSame(manager, NetworkStateMonitor.getInstance())
        val bar = TransientBar(View(app))
        val callback = SnackbarCallback(bar)
        // Duration -1 times out 1500 ms after scheduling: at 1499 ms dismissEvent still reads -1,
        // and one millisecond later it reads 2.
        val record = SnackbarRecord(-1, callback)
        // The record is placed in callbacks and then shown by showNext; the post must be idled
        // before isCurrent sees it.
        manager.callbacks = record
        manager.showNext()
        mainLooper.idle()
        assertTrue(manager.isCurrent(callback))
        manager.scheduleTimeout(record)
        mainLooper.idleFor(Duration.ofMillis(1499))
        assertEquals(-1, bar.dismissEvent)
        mainLooper.idleFor(Duration.ofMillis(1))
        assertEquals(2, bar.dismissEvent)

        val longBar = TransientBar(View(app))
        val longCallback = SnackbarCallback(longBar)
        // A positive duration is used as-is in milliseconds. While paused, 10 s pass with no
        // dismissal, and after restoreTimeout the bar is dismissed within a fresh 5000 ms.
        val longRecord = SnackbarRecord(5000, longCallback)
        manager.listener = longRecord
        manager.scheduleTimeout(longRecord)
        manager.pauseTimeout(longCallback)
        mainLooper.idleFor(Duration.ofSeconds(10))
        assertEquals(-1, longBar.dismissEvent)
        manager.restoreTimeout(longCallback)
        mainLooper.idleFor(Duration.ofMillis(5000))
        assertEquals(2, longBar.dismissEvent)
    }

    @Test
    fun scriptRuntimeEvaluatesInTheChildScopeWithRequireAndTheRootNames() {
        // The runtime holds a root scope in listener and a child scope in logger; programs run in
        // the child.
        val runtime = NetworkStateMonitor(19)
        val root = runtime.listener as NetworkStateMonitor
        val child = runtime.logger as NetworkStateMonitor
        // With no statements, evaluateAll returns the o_2.i instance itself.
        assertSame(o_2.i, runtime.evaluateAll(child))
        // Worked case: VAR sets x to 2, and ASSIGN sets x to GET x plus 3, so x becomes 5.0. The
        // value of the last statement is what evaluateAll returns.
        val sum = runtime.evaluateAll(
            child,
            C1_2(r_2("VAR", listOf(s_2("x"), h_2(2.0)))),
            C1_2(r_2("ASSIGN", listOf(s_2("x"), r_2("ADD", listOf(r_2("GET", listOf(s_2("x"))), h_2(3.0))))))
        )
        assertEquals(5.0, (sum as h_2).c, 0.0)
        // The VAR lands in the child scope only; the root never sees x.
        assertTrue(child.hasVariable("x"))
        assertFalse(root.hasVariable("x"))
        // Names defined for the runtime, such as "runtime.counter", are still found from the child
        // scope, here with the value 0.0.
        assertEquals(0.0, (child.getVariable("runtime.counter") as h_2).c, 0.0)
        // require is itself a variable, fetched with GET and applied to "internal.platform"; the
        // result is the o0_2.a instance.
        val platform = runtime.evaluateAll(child, C1_2(r_2("APPLY", listOf(r_2("GET", listOf(s_2("require"))), s_2("internal.platform")))))
        assertSame(o0_2.a, platform)
        try {
            // Reading an unknown name throws IllegalArgumentException naming it, rather than
            // returning null.
            child.getVariable("y")
            fail()
        } catch (e: IllegalArgumentException) {
            assertEquals("y is not defined", e.message)
        }
    }

    @Test
    fun scopesAssignToTheNearestHolderProtectNamesAndStopBlocksAtReturn() {
        val outer = NetworkStateMonitor(null, NetworkStateMonitor(19).contextOrSource as com.google.android.gms.internal.measurement.O1_2)
        outer.defineVariable("x", h_2(1.0))
        // Worked case: x lives in outer as 1, so setVariable on inner finds the nearest holder and
        // outer now reads 8. "fresh" is held nowhere, so it is defined in inner alone.
        val inner = outer.newChildScope()
        inner.setVariable("x", h_2(8.0))
        inner.setVariable("fresh", h_2(4.0))
        assertEquals(8.0, (outer.getVariable("x") as h_2).c, 0.0)
        assertFalse(outer.hasVariable("fresh"))
        (outer.callbacks as HashMap<Any?, Any?>)["x"] = true
        inner.setVariable("x", null)
        assertTrue(outer.hasVariable("x"))
        inner.setVariable("fresh", null)
        assertFalse(inner.hasVariable("fresh"))

        // RETURN ends the block, so the VAR z after it never runs; the result is an i_2 and z
        // stays undefined.
        val result = inner.evaluateBlock(f(listOf(r_2("RETURN", listOf(h_2(1.0))), r_2("VAR", listOf(s_2("z"), h_2(9.0))))))
        assertTrue(result is i_2)
        assertFalse(inner.hasVariable("z"))
    }

    /** A metadata list of two items: U+1F600, and the flag U+1F1FA U+1F1F8 (or no codepoint when [emptyFlag]). */
    private fun metadata(emptyFlag: Boolean): MetadataList {
        val buffer = ByteBuffer.allocate(160).order(ByteOrder.LITTLE_ENDIAN)
        listOf<Short>(8, 8, 0, 4).forEachIndexed { index, value -> buffer.putShort(index * 2, value) }
        buffer.putInt(16, 16).putInt(20, 12).putInt(32, 2).putInt(36, 80 - 36).putInt(40, 112 - 40)
        listOf<Short>(18, 12, 4, 0, 0, 0, 0, 0, 8).forEachIndexed { index, value -> buffer.putShort(48 + index * 2, value) }
        buffer.putInt(80, 32).putInt(84, 0x1F600).putInt(88, 8).putInt(96, 1).putInt(100, 0x1F600)
        // With emptyFlag the second item's codepoint count is written as 0 instead of 2, the input
        // the repository must reject.
        buffer.putInt(112, 64).putInt(116, 0x1F1FA).putInt(120, 8).putInt(128, if (emptyFlag) 0 else 2)
        buffer.putInt(132, 0x1F1FA).putInt(136, 0x1F1F8)
        return MetadataList(buffer, 16)
    }

    @Test
    fun emojiMetadataFillsCodepointCharsAndTheTrieAndRejectsAnEmptyEmoji() {
        val repository = NetworkStateMonitor(android.graphics.Typeface.DEFAULT, metadata(false))
        // logger holds the chars of each item's first codepoint. Each is above U+FFFF, so each
        // gives a two-char surrogate pair, four chars in all.
        assertArrayEquals(Character.toChars(0x1F600) + Character.toChars(0x1F1FA), repository.logger as CharArray)
        val root = repository.listener as p_2
        // The trie keys nodes by codepoint. Root to 0x1F600 holds the one-codepoint emoji, whose
        // b() count is 1. Root to 0x1F1FA to 0x1F1F8 holds the flag, with a count of 2.
        assertEquals(1, root.children.get(0x1F600).rasterizer!!.b())
        assertEquals(2, root.children.get(0x1F1FA).children.get(0x1F1F8).rasterizer!!.b())
        try {
            // An item with zero codepoints makes the constructor throw, and no repository is
            // built.
            NetworkStateMonitor(android.graphics.Typeface.DEFAULT, metadata(true))
            fail()
        } catch (e: IllegalArgumentException) {
            assertEquals("invalid metadata codepoint length", e.message)
        }
    }

    /**
     * Logs each event as "name window periodUid start-end"; absent parts print as "null", so DRM
     * events, which carry no load data, end in "null-null".
     */
    private class Recorder : MediaSourceEventListener, drm.DrmSessionEventListener {
        val events = ArrayList<String>()
        private fun add(name: String, windowIndex: Int, id: MediaPeriodId?, data: MediaLoadData? = null) {
            events.add("$name $windowIndex ${id?.periodUid} ${data?.mediaStartTimeMs}-${data?.mediaEndTimeMs}")
        }
        override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) =
            add("started", windowIndex, mediaPeriodId, mediaLoadData)
        override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) =
            add("completed", windowIndex, mediaPeriodId, mediaLoadData)
        override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) =
            add("canceled", windowIndex, mediaPeriodId, mediaLoadData)
        override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) =
            add("error", windowIndex, mediaPeriodId, mediaLoadData)
        override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) =
            add("format", windowIndex, mediaPeriodId, mediaLoadData)
        override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) =
            add("discarded", windowIndex, mediaPeriodId, mediaLoadData)
        override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int) = add("acquired", windowIndex, mediaPeriodId)
        override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaPeriodId?) = add("keys", windowIndex, mediaPeriodId)
        override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, error: Exception) = add("drmError", windowIndex, mediaPeriodId)
        override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaPeriodId?) = add("restored", windowIndex, mediaPeriodId)
        override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaPeriodId?) = add("released", windowIndex, mediaPeriodId)
    }

    @Test
    fun forwardingListenerMapsChildEventsIntoTheParentAndDropsUnmappedPeriods() {
        val parent = object : CompositeMediaSource() {
            // A negative windowSequenceNumber maps to no parent period, and other ids become
            // "child/" plus the child's periodUid. Window indexes shift by 2 and media times by
            // 1000 ms.
            override fun getMediaPeriodIdForChildMediaPeriodId(childId: Any?, id: MediaPeriodId) =
                if (id.windowSequenceNumber < 0) null else MediaPeriodId("$childId/${id.periodUid}", id.windowSequenceNumber)
            override fun getWindowIndexForChildWindowIndex(windowIndex: Int, childId: Any?) = windowIndex + 2
            override fun getMediaTimeForChildMediaTime(mediaTimeMs: Long, childId: Any?) = mediaTimeMs + 1000
        }
        val recorder = Recorder()
        parent.eventListeners.add(recorder)
        parent.drmEventListeners.add(recorder)
        val forwarding = parent.createForwardingListener("child")
        val info = LoadEventInfo("http://127.0.0.1/segment", 0)
        // Worked case: window 0 becomes 2, period "p" becomes "child/p", and times 0–500 become
        // 1000–1500.
        forwarding.onLoadStarted(0, MediaPeriodId("p", 1), info, MediaLoadData(1, 2, null, 0, null, 0, 500))
        // This period maps to null, so the event is dropped entirely and no "completed" entry
        // appears.
        forwarding.onLoadCompleted(0, MediaPeriodId("p", -1), info, MediaLoadData(1, 2, null, 0, null, 0, 500))
        // A null period id is still forwarded, with only the window moved from 1 to 3.
        forwarding.onDrmKeysLoaded(1, null)
        assertEquals(listOf("started 2 child/p 1000-1500", "keys 3 null null-null"), recorder.events)
    }

    @Test
    fun actionModeWrapperReusesTheWrappedModeAndMenuForTheFrameworkCallback() {
        val seen = ArrayList<Any>()
        val callback = object : ActionMode.Callback {
            // Records the framework mode and menu that the wrapper passes in, so reuse can be
            // checked by identity.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = seen.add(mode) && seen.add(menu)
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = item.itemId == 7
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat)
        val wrapper = NetworkStateMonitor(callback, context, ArrayList<ActionModeWrapper?>(), SimpleMap())
        val supportCallback = object : androidx.appcompat.view.ActionMode.Callback {
            override fun onCreateActionMode(mode: androidx.appcompat.view.ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: androidx.appcompat.view.ActionMode, menu: Menu) = true
            override fun onActionItemClicked(mode: androidx.appcompat.view.ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: androidx.appcompat.view.ActionMode) {}
        }
        val mode = StandaloneActionMode(context, ActionBarContextView(context), supportCallback, false)
        val menu = MenuBuilder(context)
        // Two creations with the same support mode and menu must give the very same framework
        // objects. The wrapper list and the SimpleMap act as caches.
        assertTrue(wrapper.onCreateActionMode(mode, menu))
        assertTrue(wrapper.onCreateActionMode(mode, menu))
        assertSame(seen[0], seen[2])
        assertSame(seen[1], seen[3])
        assertSame(mode, (seen[0] as ActionModeWrapper).wrappedMode)
        // Clicks are forwarded to the framework callback, which answers true only for item id 7.
        assertTrue(wrapper.onActionItemClicked(mode, menu.add(0, 7, 0, "Share")))
        assertFalse(wrapper.onActionItemClicked(mode, menu.add(0, 8, 0, "Copy")))
    }

    @Test
    fun pageActionsFollowTheCurrentItemLayoutDirectionAndUserInput() {
        val performed = ArrayList<String>()
        val pager = ViewPager2(app)
        pager.adapter = object : ViewPager2.Adapter() {
            // a() answers 3, so items 0 to 2 exist.
            override fun a() = 3
        }
        val monitor = NetworkStateMonitor(
            AccessibilityViewCommand { _, _ -> performed.add("forward") },
            AccessibilityViewCommand { _, _ -> performed.add("backward") }, null, pager
        )
        fun perform(action: Int) = ViewCompat.performAccessibilityAction(pager, action, null)
        // Worked case: at item 0 in a horizontal left-to-right layout, only forward is offered, as
        // page-right; page-left is absent, so performing it fails.
        monitor.updatePageActions()
        assertTrue(perform(android.R.id.accessibilityActionPageRight))
        assertFalse(perform(android.R.id.accessibilityActionPageLeft))
        // At the last item (2) with a right-to-left layout, only backward is offered, and
        // right-to-left puts it on page-right.
        pager.t = 2
        pager.w.layoutDirection = View.LAYOUT_DIRECTION_RTL
        monitor.updatePageActions()
        assertTrue(perform(android.R.id.accessibilityActionPageRight))
        assertFalse(perform(android.R.id.accessibilityActionPageLeft))
        // Orientation 1 at middle item 1 offers both directions: page-up runs backward and
        // page-down runs forward.
        pager.orientation = 1
        pager.t = 1
        monitor.updatePageActions()
        assertTrue(perform(android.R.id.accessibilityActionPageUp))
        assertTrue(perform(android.R.id.accessibilityActionPageDown))
        // With H false no page action is offered at all, so performed gains nothing more.
        pager.H = false
        monitor.updatePageActions()
        assertFalse(perform(android.R.id.accessibilityActionPageDown))
        assertEquals(listOf("forward", "backward", "backward", "forward"), performed)
    }

    @Test
    fun actorDeliversEveryOfferInOrderWithOneLoopAndRefusesAfterClose() {
        val consumed = ArrayList<Any?>()
        lateinit var actor: NetworkStateMonitor
        // While handling payload 0, the consumer offers 100 again through the same actor.
        val consumer = { message: ActorMessage ->
            consumed.add(message.payload)
            if (message.payload == 0) actor.offer(ActorMessage(100))
        }
        actor = NetworkStateMonitor(Scope(EmptyCoroutineContext), consumer, BufferedChannel(), AtomicInteger())
        repeat(40) { actor.offer(ActorMessage(it)) }
        // 100 is handled right after 0 and before 1, and the other 39 follow in offer order, so
        // nested offers join the same run.
        assertEquals(listOf(0, 100) + (1 until 40).toList(), consumed)
        (actor.listener as BufferedChannel).close(null)
        try {
            actor.offer(ActorMessage(41))
            fail()
        } catch (e: ClosedSendChannelException) {
            assertEquals(41, consumed.size)
        }
    }

    @Test
    fun schedulerFactoryMakesANewSchedulerFromTheProvidersOnEachCall() {
        val made = AtomicInteger()
        val factory = NetworkStateMonitor(
            InstanceProvider { Executor { it.run() } },
            InstanceProvider { object : BackendRegistry {} },
            LazySupplier { made.incrementAndGet(); object : WorkScheduler {} },
            InstanceProvider { object : EventStore {} }
        )
        // Each get builds a new DefaultScheduler. The event-store provider makes a new store each
        // call, so the stores differ, while the LazySupplier builds one WorkScheduler that both
        // share.
        val first = factory.get() as DefaultScheduler
        val second = factory.get() as DefaultScheduler
        assertNotSame(first, second)
        assertNotSame(first.eventStore, second.eventStore)
        assertSame(first.workScheduler, second.workScheduler)
        assertEquals(1, made.get())
    }

    @Test
    fun lifecycleSenderQueuesWithoutAServiceThenSendsTheLatestOfEachCode() {
        val queue = LinkedBlockingDeque<Message>()
        // With no Messenger yet, messages go into the given queue in send order.
        val sender = NetworkStateMonitor(EmptyCoroutineContext, null, queue, null)
        sender.sendMessage(1)
        sender.sendMessage(2)
        assertEquals(listOf(1, 2), queue.map { it.what })
        val received = ArrayList<Int>()
        // A Messenger on the main looper's handler stands in as the connected service, recording
        // each message's what code.
        sender.logger = Messenger(Handler(Looper.getMainLooper()) { received.add(it.what) })
        // Sending code 1 again flushes the queue. Two messages arrive, 1 then 2, rather than
        // three, and the queue ends empty.
        sender.sendMessage(1)
        mainLooper.idle()
        assertEquals(listOf(1, 2), received)
        assertTrue(queue.isEmpty())
    }
}
