/*
 * Drives the started application's location, settings, screen and network triggers, and its
 * network and consent repositories, under Robolectric, and counts how often a task ran from the
 * log lines tagged "Task". Each test takes the container the application built at start and prods
 * it through the shadowed LocationManager, ConnectivityManager and broadcasts. The main looper
 * must be idled after every event, because the triggers deliver their work on it. Timed steps,
 * such as location expiry and network settling, run only when the clock is advanced with idleFor.
 * The global container is cleared after each test, so no test sees another's container.
 */
package app.location

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import core.ContainerCore
import data.ConnectionState
import global.GlobalContainer
import io.sentry.internal.debugmeta.c_2
import meteor.test.and.grade.internet.connection.speed.Application
import model.TriggerType
import network.NetworkCallbackMonitor
import network.NetworkEventStabiliser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import receiver.CallbackBroadcastReceiver
import task.Task
import java.time.Duration

/** The task triggers, repositories and consent, as the started application joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskTriggersTest {
    /**
     * Every service, shadow and broadcast in these tests goes through this one application
     * instance.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    /**
     * This is a getter, not a stored value, so each use fetches the shadow of the main looper at
     * that moment.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var container: ContainerCore

    @Before
    fun useTheStartedContainer() {
        // The !! fails the test at once if no container was published when the application
        // started.
        container = GlobalContainer.container!!
    }

    @After
    fun stopContainer() {
        // Clearing the global keeps this test's container out of the next test's start.
        GlobalContainer.container = null
    }

    /**
     * Counts the messages under tag "Task" that begin with the task name followed by " ran".
     * ShadowLog keeps every line of the current test, so the counts add up over a test: 1 after
     * the first location, 2 after the third.
     */
    private fun runs(task: String) = ShadowLog.getLogsForTag("Task").count { it.msg.startsWith("$task ran") }

    /**
     * A trigger's runs are looked up by its enum constant name.
     */
    private fun runs(type: TriggerType) = runs(type.name)

    /**
     * Only the latitude varies, and the longitude is fixed at -0.1, so the distance between two of
     * these locations is about 111 m per 0.001 degree of latitude. Each one is stamped with the
     * current wall time.
     */
    private fun location(latitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = -0.1
        time = System.currentTimeMillis()
    }

    /**
     * Makes the old NetworkInfo path and the capabilities path report the same connected network,
     * so either way of reading the active network sees the given legacy type and transport.
     */
    private fun setActiveNetwork(type: Int, transport: Int) {
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        )
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun locationTriggersFireOnAMoveOfTheMinimumDistanceAndOnExpiry() {
        // The permission is granted before start, because a start without it requests no updates,
        // as withoutLocationPermissionNoUpdatesAreRequested shows.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        container.get(LocationRepository::class.java).start()
        looper.idle()
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // The first location has no earlier one to compare with, and it fires the improved trigger
        // once.
        locationManager.simulateLocation(location(51.5))
        looper.idle()
        assertEquals(1, runs(TriggerType.LOCATION_HAS_IMPROVED_TRIGGER))
        // About 45 m, then about 220 m from the task's last location: the minimum is 100 m.
        locationManager.simulateLocation(location(51.5004))
        looper.idle()
        // The count is still 1, so the 45 m move fired nothing.
        assertEquals(1, runs(TriggerType.LOCATION_HAS_IMPROVED_TRIGGER))
        locationManager.simulateLocation(location(51.502))
        looper.idle()
        assertEquals(2, runs(TriggerType.LOCATION_HAS_IMPROVED_TRIGGER))

        // Expiry fires after the maximum age of 5 minutes; the new location request then needs the permission.
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION")
        // Four minutes is still short of the maximum age. Splitting the advance shows that the
        // expiry fires on the fifth minute and not earlier.
        looper.idleFor(Duration.ofMinutes(4))
        assertEquals(0, runs(TriggerType.LOCATION_EXPIRED_TRIGGER))
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals(1, runs(TriggerType.LOCATION_EXPIRED_TRIGGER))
        // The single failure line is the only one under this tag for the whole test, so every
        // earlier request succeeded while the permission was granted.
        assertEquals(listOf("Cannot initialise for new location request"), ShadowLog.getLogsForTag("LocationRepository").map { it.msg })
    }

    @Test
    fun locationSwitchedOnAfterTheStartBringsUpdates() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // Location is off when the repository starts, so the updates can only begin after the
        // setting changes.
        locationManager.setLocationEnabled(false)
        val repository = container.get(LocationRepository::class.java)
        repository.start()
        looper.idle()
        locationManager.setLocationEnabled(true)
        // After enabling location, the test sends the providers-changed broadcast itself; the next
        // location then reaches the repository.
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        looper.idle()
        locationManager.simulateLocation(location(51.5))
        looper.idle()
        assertEquals(1, runs(TriggerType.LOCATION_HAS_IMPROVED_TRIGGER))
        // A delta of 0.0 demands exactly the delivered latitude.
        assertEquals(51.5, repository.deviceLocation.latitude, 0.0)
    }

    @Test
    fun withoutLocationPermissionNoUpdatesAreRequested() {
        // No permission is granted in this test, so the start must leave the GPS provider without
        // location requests.
        container.get(LocationRepository::class.java).start()
        looper.idle()
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }

    @Test
    fun settingsScreenAndNetworkTriggersFireOnTheirEvents() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        looper.idle()
        // A single idle delivered both broadcasts, and each one fired its own trigger exactly
        // once.
        assertEquals(1, runs(TriggerType.LOCATION_SETTINGS_UPDATED_TRIGGER))
        assertEquals(1, runs(TriggerType.SCREEN_STATE_TRIGGER))

        // Events are judged once they have settled, and only a change of network type fires.
        val callback = shadowOf(connectivity).networkCallbacks.single { it is NetworkCallbackMonitor }
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI)
        // The loss and the availability arrive back to back, inside one settling period.
        callback.onLost(ShadowNetwork.newInstance(1))
        callback.onAvailable(ShadowNetwork.newInstance(2))
        looper.idleFor(Duration.ofSeconds(1))
        // The lost-then-available pair was judged once after the second passed, giving one run.
        assertEquals(1, runs(TriggerType.NETWORK_CHANGED_TRIGGER))
        // Another availability on the same wifi network is no change of type, so the count stays
        // at 1.
        callback.onAvailable(ShadowNetwork.newInstance(2))
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(1, runs(TriggerType.NETWORK_CHANGED_TRIGGER))
    }

    @Test
    fun connectivityBroadcastTriggerFiresWhileItHasATask() {
        // Built here with the container's network repository and stabiliser, rather than taken
        // from the container.
        val trigger = ConnectivityReceiverTrigger(
            container.get(NetworkStateRepository::class.java), container.get(NetworkEventStabiliser::class.java), app
        )
        // Setting a task is what makes this trigger act on connectivity broadcasts; the end of the
        // test checks that the receiver is gone again once the task is cleared.
        trigger.currentTask = Task("broadcast", container.get(LocationRepository::class.java))
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // One second of looper time lets the stabiliser settle the broadcast before the task runs.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(1, runs("broadcast"))
        trigger.currentTask = null
        // Clearing the task must leave no CallbackBroadcastReceiver registered.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is CallbackBroadcastReceiver })
    }

    @Test
    fun networkRepositoryReportsTheActiveTypeAndTheConnectionOfATransport() {
        val repository = container.get(NetworkStateRepository::class.java)
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI)
        assertEquals(ConnectivityManager.TYPE_WIFI, repository.getActiveNetworkType())
        assertEquals(ConnectionState.CONNECTED, repository.getConnectionStatus(NetworkCapabilities.TRANSPORT_WIFI, ConnectivityManager.TYPE_WIFI))
        // With wifi active, the wifi transport reads CONNECTED and the cellular transport reads
        // DISCONNECTED.
        assertEquals(ConnectionState.DISCONNECTED, repository.getConnectionStatus(NetworkCapabilities.TRANSPORT_CELLULAR, ConnectivityManager.TYPE_MOBILE))
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With no active network, the type is -1 and the status is UNKNOWN rather than
        // DISCONNECTED.
        assertEquals(-1, repository.getActiveNetworkType())
        assertEquals(ConnectionState.UNKNOWN, repository.getConnectionStatus(NetworkCapabilities.TRANSPORT_WIFI, ConnectivityManager.TYPE_WIFI))
    }

    @Test
    fun consentReadsWhatTheKeyValueStoreHolds() {
        val consent = container.get(ConsentRepository::class.java)
        // The store starts empty, so consent reads false.
        assertFalse(consent.hasGdprConsent())
        container.get(c_2::class.java, "keyValueRepository").putString("gdpr_consent_given", "true")
        // The repository was created before the write and had already answered false, so it reads
        // the store on each call instead of keeping its first answer.
        assertTrue(consent.hasGdprConsent())
    }
}
