/*
 * Launches the main activity under Robolectric and checks the map-and-stats fragment it hosts: the
 * filter chips, the refresh button and the settings button. The activity, the fragment and the
 * status view are field initialisers, so each test gets a freshly set-up activity. The assertions
 * read three pieces of shared state: the fragment's view model, the filter saved in the
 * map_preferences store, and the EventRecorder held in the global container, which is cleared
 * after each test.
 */
package app.map

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView

import events.EventRecorder

import global.GlobalContainer

import mapfilter.MapFilter

import mapviewmodel.MapState

import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.MainActivity
import meteor.test.and.grade.internet.connection.speed.R

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The map-and-stats screen as the launcher activity shows it in the started app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapAndStatsScreenTest {

    /**
     * setup() takes the activity through create, start and resume, so the fragment and its views
     * exist before the fields below read them.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * single() fails unless the activity holds exactly one fragment.
     */
    private val fragment = activity.supportFragmentManager.fragments.single() as MapAndStatsFragment

    private val status: TextView = activity.findViewById(R.id.map_status)

    @After
    fun stopContainer() {
        GlobalContainer.container = null
    }

    @Test
    fun chipClickStoresFilterRestylesTracksAndReloadsOnlyWhenItChanges() {
        val chips = activity.findViewById<LinearLayout>(R.id.map_filter_chips)
        // The chips are in the order ALL, WIFI, MOBILE, so index 1 is WIFI.
        assertEquals(listOf("ALL", "WIFI", "MOBILE"), (0 until chips.childCount).map { (chips.getChildAt(it) as TextView).text.toString() })
        assertTrue(status.text.startsWith("Filter: ALL\nUpdated at "))
        // The list is read live, so it holds the events recorded after this line.
        val events = GlobalContainer.container!!.get(EventRecorder::class.java).events

        chips.getChildAt(1).performClick()
        val preferences = activity.getSharedPreferences("map_preferences", Context.MODE_PRIVATE)
        // The filter is stored as its int value; the -1 default would show that nothing was
        // written.
        assertEquals(MapFilter.WIFI.value, preferences.getInt("pref_map_filter", -1))
        for (index in 0 until chips.childCount) {
            assertEquals(Color.WHITE, (chips.getChildAt(index) as TextView).currentTextColor)
        }
        val event = events.single()
        assertEquals("filter_map", event.name)
        // The event is tagged with the screen name first and the chosen filter second.
        assertEquals(listOf("map_and_stats_fragment", "WIFI"), event.tags.map { it.value })
        assertEquals(MapFilter.WIFI, fragment.mapViewModel().currentFilter())
        assertTrue(status.text.startsWith("Filter: WIFI\nUpdated at "))

        // The active filter: no write, no event, no reload.
        preferences.edit().putInt("pref_map_filter", MapFilter.MOBILE.value).commit()
        // The preference is changed behind the screen to MOBILE before the active WIFI chip is
        // clicked again. A MOBILE value left unchanged shows that nothing was written, a size of 1
        // shows that no event was added, and a view model still on WIFI shows that it did not
        // reload from the store.
        chips.getChildAt(1).performClick()
        assertEquals(MapFilter.MOBILE.value, preferences.getInt("pref_map_filter", -1))
        assertEquals(1, events.size)
        assertEquals(MapFilter.WIFI, fragment.mapViewModel().currentFilter())
    }

    @Test
    fun refreshResetsEmitsAndReloadsTheState() {
        val states = ArrayList<MapState>()
        fragment.mapViewModel().states.observeForever { states.add(it.state) }
        // observeForever hands over the current value at once, so the list is cleared to keep only
        // what the refresh emits.
        states.clear()

        activity.findViewById<TextView>(R.id.map_refresh).performClick()
        // A refresh emits three states in order: a reset one with no loadedAt, a refreshing one,
        // and a loaded one with loadedAt set and refreshing false. The loaded state is also what
        // stateData holds afterwards.
        assertEquals(3, states.size)
        assertNull(states[0].loadedAt)
        assertTrue(states[1].refreshing)
        assertNotNull(states[2].loadedAt)
        assertEquals(false, states[2].refreshing)
        assertEquals(states[2], fragment.mapViewModel().stateData)
        assertTrue(status.text.startsWith("Filter: ALL\nUpdated at "))
    }

    @Test
    fun settingsStartsTheAppDetailsSettingsOfThisPackage() {
        activity.findViewById<TextView>(R.id.map_settings).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.action)
        assertEquals(Uri.parse("package:meteor.test.and.grade.internet.connection.speed"), intent.data)
        // Masking with the flag checks NEW_TASK alone, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
