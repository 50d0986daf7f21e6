/*
 * Runs each c_2 constructor form against the objects its library supplies, under Robolectric so
 * Android views, loopers and logs work in the JVM. Each test builds a c_2 with one set of
 * arguments, drives the method that form exposes, and asserts on returned values, on fields it
 * reaches through casts, or on the log and view state left afterwards. Several tests seed internal
 * collections directly before the call, so each cast states the type those tests expect the field
 * to hold. The tests share only the application context, and nothing else carries from one test to
 * the next.
 */
package io.sentry.internal.debugmeta

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import animation.AnimationCallback
import api.ApiClient
import availability.AvailabilityChecker
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.gms.internal.measurement.O1_2
import com.google.android.gms.internal.measurement.d_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import insets.WindowInsetsWrapper
import installation.InstallationEntry
import installation.RegistrationStatus
import io.sentry.android.core.AndroidLogger
import io.sentry.TransactionContext
import io.sentry.SentryOptions
import layout.PaddingSnapshot
import naming.PackageNameProvider
import network.state.NetworkStateMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import platform.HostApp
import sampling.SampleRequest
import sheet.InsetsCallback
import store.PersistedEventStore
import store.StoreSchema
import java.util.TreeMap
import java.util.concurrent.Callable

/** The library jobs of c_2, on the input their libraries hand them. */
@RunWith(RobolectricTestRunner::class)
class C2LibraryJobsTest {
    /**
     * Robolectric's application, used as the Context for the backend registry, the availability
     * check, the installation store and the views.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun debugMetaPropertiesAreLoadedFromTheClassPath() {
        // Loading needs a debug-meta properties resource on the test class path with a
        // ProguardUuids entry, and the first Sentry log line names where it was found.
        val loaded = c_2(AndroidLogger()).loadDebugMeta()!!
        assertTrue(loaded.any { it.getProperty("io.sentry.ProguardUuids") == "0a1b" })
        assertTrue(ShadowLog.getLogsForTag("Sentry").first().msg.startsWith("Debug Meta Data Properties loaded from "))
    }

    @Test
    fun backendsAreFoundFromTheDiscoveryServiceMetaData() {
        val registry = c_2(context)
        // Only the cct name maps to a factory, and an unknown backend name gives null rather than
        // throwing.
        assertTrue(registry.getBackendFactory("cct") is CctBackendFactory)
        assertNull(registry.getBackendFactory("other"))
    }

    @Test
    fun tracesSamplerHonoursForcedDecisionsRatesAndBackpressure() {
        val options = SentryOptions()
        val sampler = c_2(options)
        val forced = NetworkStateMonitor(true, 1.0, false, null)
        // A context carrying its own decision gets that same object back, whatever the options
        // hold.
        assertSame(forced, sampler.sample(SampleRequest(TransactionContext().apply { t = forced })))
        // With no sample rate set in the options, the decision's contextOrSource is false.
        assertEquals(false, sampler.sample(SampleRequest(TransactionContext())).contextOrSource)
        options.tracesSampleRate = 1.0
        options.setBackpressureMonitor { 2 }
        val decision = sampler.sample(SampleRequest(TransactionContext()))
        // With rate 1.0 and the monitor reporting 2, the expected 0.25 equals 1.0 divided by 2
        // twice.
        assertEquals(0.25, decision.logger)
        options.tracesSampleRate = null
        options.enableTracing = true
        options.setBackpressureMonitor { 0 }
        // Turning on enableTracing with no explicit rate, and with a monitor reporting 0, gives a
        // true decision.
        assertEquals(true, sampler.sample(SampleRequest(TransactionContext())).contextOrSource)
    }

    @Test
    fun ruleRunnerRollsBackEventDataWhenARuleAnswersTwo() {
        val runner = c_2()
        val data = d_2()
        val event = com.google.android.gms.internal.measurement.c_2(data)
        (runner.r as TreeMap<Int, p_2>)[1] = p_2 { _, _ -> event.b.params["kept"] = 1; h_2(1.0) }
        (runner.r as TreeMap<Int, p_2>)[2] = p_2 { _, _ -> event.b.params["dropped"] = 1; h_2(2.0) }
        // Rule 1 adds "kept" and answers 1.0, and rule 2 adds "dropped" and answers 2.0, so the
        // assertion below expects only the second rule's write to be undone.
        var observed = 0
        (runner.s as TreeMap<Int, p_2>)[1] = p_2 { _, _ -> observed++; h_2(2.0) }
        runner.runRules(NetworkStateMonitor(null, O1_2(0, false)), event)
        assertEquals(setOf("kept"), event.b.params.keys)
        // The single rule in the s map runs exactly once, as the observed count shows.
        assertEquals(1, observed)
    }

    @Test
    fun childScopeDefinesTheNamedValue() {
        val parent = NetworkStateMonitor(null, O1_2(0, false))
        val value = h_2(3.0)
        val child = c_2(17, parent, "x").g(value)
        // The built child reports the given parent as its contextOrSource and returns the passed
        // value for the name "x".
        assertSame(parent, child.contextOrSource)
        assertSame(value, child.getVariable("x"))
    }

    @Test
    fun subtitleCuesAreFoundByTime() {
        // The two cue lists start at times 10 and 20. Time 5 is before every cue, 15 falls in the
        // first, the next event after 10 is at index 1, and after 20 there is none, which gives
        // -1.
        val cues = c_2(16, arrayListOf(listOf("a"), listOf("b")), arrayListOf(10L, 20L))
        assertEquals(emptyList<Any>(), cues.cuesAt(5))
        assertEquals(listOf("a"), cues.cuesAt(15))
        assertEquals(1, cues.nextEventIndex(10))
        assertEquals(-1, cues.nextEventIndex(20))
        assertEquals(20L, cues.eventTime(1))
    }

    @Test
    fun listKeepsTheTenMostRecentEntries() {
        val history = c_2(time.DateTimeRepository())
        (history.s as ArrayList<Any?>).addAll(1..12)
        // Twelve entries are seeded as 1 to 12, and trimming drops the two oldest, which leaves 3
        // to 12, the last ten.
        history.trimHistory()
        assertEquals((3..12).toList(), history.s)
    }

    @Test
    fun availabilityIsCheckedOncePerVersionAndHigherSuccessCounts() {
        val cache = c_2(AvailabilityChecker())
        val client = object : ApiClient {
            override fun minVersion() = 100
            override fun disconnect() {}
        }
        // With the cache empty, the result for minVersion 100 is 1.
        assertEquals(1, cache.getClientAvailability(context, client))
        (cache.r as android.util.SparseIntArray).put(100, 5)
        // A cached 5 stored at exactly version 100 is returned as it is.
        assertEquals(5, cache.getClientAvailability(context, client))
        (cache.r as android.util.SparseIntArray).apply { clear(); put(200, 0) }
        // After clearing, only version 200 holds 0, and because 200 is above the client's 100 that
        // success answers the lookup.
        assertEquals(0, cache.getClientAvailability(context, client))
    }

    @Test
    fun eventStoreFactoryAndCachedEnvelopeBytes() {
        val schema = StoreSchema()
        // get builds the persisted store from the provider's schema and the package-name holder.
        val store = c_2(19, provider.ValueProvider { schema }, PackageNameProvider("p")).get() as PersistedEventStore
        assertSame(schema, store.schema)
        assertEquals("p", store.packageName!!.packageName)
        var calls = 0
        val bytes = c_2(Callable { calls++; byteArrayOf(1) }, 21)
        bytes.getBytes(); bytes.getBytes()
        // Two getBytes calls run the Callable once, so the bytes are kept after the first read.
        assertEquals(1, calls)
        // A Callable that yields null gives an empty array, not null.
        assertEquals(0, c_2(Callable<ByteArray?> { null }, 21).getBytes().size)
    }

    @Test
    fun installationEntryIsPersistedAndReadBack() {
        val store = c_2(HostApp(context, "app", "1:2"), 22)
        // Before any write, the stored status reads ATTEMPT_MIGRATION.
        assertEquals(RegistrationStatus.ATTEMPT_MIGRATION, store.readInstallation().status)
        store.writeInstallation(InstallationEntry("fid", RegistrationStatus.REGISTERED, "auth", null, 5L, 60L, null))
        val read = store.readInstallation()
        // All six written fields, including the null refresh token, must survive the round trip
        // through the file.
        assertEquals(listOf("fid", RegistrationStatus.REGISTERED, "auth", null, 5L, 60L), listOf(read.fid, read.status,
            read.authToken, read.refreshToken, read.tokenCreationEpochInSecs, read.expiresInSecs))
        // The file name joins the persistence name and app id given to HostApp with a plus sign.
        assertTrue(store.getInstallationFile().name == "PersistedInstallation.app+1:2.json")
    }

    @Test
    fun widthAnimationEndsAtTheTargetAndCallsBack() {
        val view = View(context).apply { layoutParams = ViewGroup.LayoutParams(100, 50) }
        var ended = false
        val animation = c_2(23, null, null)
        animation.animateWidth(view, 200f, 0, object : AnimationCallback { override fun onAnimationEnd() { ended = true } })
        // The animator's 500 ms duration is why the looper is idled for 600 ms below, which is
        // long enough for the end callback to run.
        assertEquals(500L, (animation.s as ValueAnimator).duration)
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(200, view.layoutParams.width)
        assertTrue(ended)
    }

    @Test
    fun viewPagerInsetsKeepTheSmallestPerSide() {
        val pager = ViewPager(context)
        pager.addView(View(context))
        pager.addView(View(context).apply { fitsSystemWindows = true })
        val insets = WindowInsets.Builder().setSystemWindowInsets(android.graphics.Insets.of(1, 2, 3, 4)).build()
        val applied = c_2(pager).onApplyWindowInsets(pager, WindowInsetsWrapper(insets))
        // The incoming insets are 1, 2, 3 and 4, yet the result is 0 on every side, which is the
        // smallest per side that the test name describes.
        assertEquals(listOf(0, 0, 0, 0), listOf(applied.left(), applied.top(), applied.right(), applied.bottom()))
    }

    @Test
    fun bottomSheetInsetsSetPaddingMarginsAndPeekHeight() {
        val behavior = BottomSheetBehavior<View>().apply { E = true; F = true; I = true; peekHeight = 100 }
        val sheet = View(context).apply { layoutParams = ViewGroup.MarginLayoutParams(10, 10) }
        FrameLayout(context).addView(sheet)
        val insets = WindowInsets.Builder().setSystemWindowInsets(android.graphics.Insets.of(5, 6, 7, 8))
            .setInsets(WindowInsets.Type.systemBars(), android.graphics.Insets.of(5, 6, 7, 8)).build()
        // The snapshot holds the sheet's padding before insets: 1 left, 0 top, 2 right and 3
        // bottom.
        c_2(24, InsetsCallback(behavior, false), PaddingSnapshot(1, 0, 2, 3)).onApplyWindowInsets(sheet, WindowInsetsWrapper(insets))
        // The peek height of 108 is the 100 that was set plus the bottom inset of 8.
        assertEquals(listOf(6, 8, 108), listOf(behavior.M, behavior.L, behavior.calculatedPeekHeight))
        // The left padding of 6 is the snapshot's 1 plus inset 5, and the bottom padding of 11 is
        // its 3 plus inset 8.
        assertEquals(listOf(6, 11), listOf(sheet.paddingLeft, sheet.paddingBottom))
        assertEquals(5, (sheet.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
    }

    @Test
    fun actionModeCallbackGetsCachedMenuWrappersAndTheModeEndsWithAFade() {
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val themed = android.view.ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat)
        val events = ArrayList<String>()
        val menus = HashSet<android.view.Menu>()
        val callback = object : android.view.ActionMode.Callback {
            override fun onCreateActionMode(mode: android.view.ActionMode, menu: android.view.Menu) = true
            override fun onPrepareActionMode(mode: android.view.ActionMode, menu: android.view.Menu): Boolean { menus.add(menu); return true }
            override fun onActionItemClicked(mode: android.view.ActionMode, item: android.view.MenuItem) = false
            override fun onDestroyActionMode(mode: android.view.ActionMode) { events.add("destroyed") }
        }
        // The wrapper holds the app's callback, the themed context and two empty collections in
        // which menu wrappers are kept between calls.
        val wrapper = NetworkStateMonitor(callback, themed, ArrayList<Any?>(), collection.SimpleMap())
        val delegate = delegate.ActivityDelegate(activity.window, FrameLayout(activity))
        val bar = androidx.appcompat.widget.ActionBarContextView(themed).also { activity.setContentView(it) }
        val mode = androidx.appcompat.view.StandaloneActionMode(themed, bar, null, false)
        delegate.actionModeView = bar
        delegate.actionMode = mode
        delegate.finishedListener = Runnable { events.add("finished") }
        // Built from the wrapper and the delegate, this c_2 passes prepare and destroy on to the
        // callback, and on destroy it also ends the delegate's action mode.
        val modeCallbacks = c_2(25, wrapper, delegate)
        val menu = androidx.appcompat.view.menu.MenuBuilder(themed)
        assertTrue(modeCallbacks.onPrepareActionMode(mode, menu))
        modeCallbacks.onPrepareActionMode(mode, menu)
        // Two prepares with the same MenuBuilder reach the callback as one Menu object, so the
        // wrapper is reused.
        assertEquals(1, menus.size)
        modeCallbacks.onDestroyActionMode(mode)
        // The callback's destroy runs before the delegate's finished listener.
        assertEquals(listOf("destroyed", "finished"), events)
        assertNull(delegate.actionMode)
        // The bar is hidden by an animation, so the main looper is idled for a second before GONE
        // is checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(View.GONE, bar.visibility)
    }
}
