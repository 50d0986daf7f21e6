/*
 * Tests how the SDK's location collection takes locations from Robolectric's LocationManager into
 * the static last-known values read through TUGooglePlayLocationServices. setUp points the SDK
 * globals at the application, grants fine location and drops any cached location services, so a
 * new client is built for this test. tearDown stops the SDK and resets the decimal precision and
 * the collection filter. start begins collection and drains the SDK's own looper. deliver advances
 * the clock before each location and drains the main looper, so every location is handled before
 * the getters are read.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Location collection (TUGooglePlayLocationServices through the fused client's stand-in), started
 * and stopped directly (it sits behind the deployment-key check), with fixes set on Robolectric's
 * LocationManager. The location state is static, so each test uses its own places.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCollectionTest {
    private Application context;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The globals need the context before any SDK call below reads it.
        TNAT_INTERNAL_Globals.setContext(context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = shadowOf(context.getSystemService(LocationManager.class));
        // A client made in an earlier test holds that test's LocationManager.
        TNAT_SDK_LocationConfiguration.locationServices = null;
    }

    @After
    public void tearDown() {
        // Stops whatever an SDK start in this test began, so no listener outlives the test.
        SdkDatabaseTest.stopStartedSdk();
        // The configuration is static, so both values are reset or they would carry into later
        // tests.
        TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision = -1;
        TNAT_INTERNAL_Globals.getConfiguration().collectionLocationFilter = T_StaticDefaultValues.locationFilter;
    }

    private void start() {
        TNAT_SDK_LocationConfiguration.startLocationCollection(context);
        // Collection starts on the SDK's own handler-thread looper, which is idled separately from
        // the main looper.
        shadowOf(TNAT_SDK_HandlerThread.getMainSDKLooper()).idle();
    }

    /** A fix 20 s after the previous one, past the request's fastest interval. */
    private void deliver(double latitude, double longitude, boolean mock) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Wall time and elapsed time are both read after the clock moves, so the location is as
        // new as the advanced clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setMock(mock);
        locationManager.simulateLocation(location);
        // Location updates arrive on the main looper, so it is idled before the getters are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFixReachesTheGettersRoundedAndIsBroadcast() {
        // Past the broadcast time that an earlier test of this class left in the static state.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // With three decimals, 51.50749 becomes 51.507 and -0.12776 becomes -0.128.
        TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision = 3;
        AtomicInteger broadcasts = new AtomicInteger();
        TUBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(TUSDKCallbacks.getLocationChangedAction()));
        // The SDK's start after a passing deployment-key check starts the collection.
        TNAT_SDK_Helper.startAfterPassingCheck(context, "dk");
        shadowOf(TNAT_SDK_HandlerThread.getMainSDKLooper()).idle();

        deliver(51.50749, -0.12776, false);
        assertEquals(51.507, TUGooglePlayLocationServices.getLastKnownLatitude(), 0);
        assertEquals(-0.128, TUGooglePlayLocationServices.getLastKnownLongitude(), 0);
        // The reported accuracy is larger than the 5 m set on the location.
        assertTrue(TUGooglePlayLocationServices.getLastKnownHorizontalAccuracy() > 5);
        // Read after the first location, so only the second location's broadcast is counted.
        int broadcastsBefore = broadcasts.get();
        deliver(51.52051, -0.09822, false);
        // 51.52051 rounds to 51.521 and -0.09822 to -0.098.
        assertEquals(51.521, TUGooglePlayLocationServices.getLastKnownLatitude(), 0);
        assertEquals(-0.098, TUGooglePlayLocationServices.getLastKnownLongitude(), 0);
        // A fix 20 s after the last broadcast one (the active update time) is broadcast.
        assertEquals(broadcastsBefore + 1, broadcasts.get());
    }

    @Test
    public void mockFixesAndRealFixesNearThemAreDropped() {
        start();
        deliver(35.6762, 139.6503, false);
        deliver(-33.8688, 151.2093, true);
        deliver(-33.8700, 151.2100, false);
        // The first real location stays last known. The mock one is dropped, and so is the real
        // one about 150 m from it: 0.0012 degree of latitude is about 133 m and 0.0007 degree of
        // longitude is about 65 m there.
        assertEquals(35.6762, TUGooglePlayLocationServices.getLastKnownLatitude(), 0);
        assertEquals(139.6503, TUGooglePlayLocationServices.getLastKnownLongitude(), 0);
    }

    @Test
    public void aFixOutsideTheCollectionFilterStopsTheSdk() {
        ArrayList<Double[]> filter = new ArrayList<>();
        filter.add(new Double[] {50.0, -1.0, 52.0, 1.0});
        TNAT_INTERNAL_Globals.getConfiguration().collectionLocationFilter = filter;
        start();
        // 51.0 and 0.5 lie within the filter's 50 to 52 latitude and -1 to 1 longitude, so updates
        // continue.
        deliver(51.0, 0.5, false);
        assertFalse(locationManager.getLocationUpdateListeners().isEmpty());

        deliver(48.8566, 2.3522, false);
        // Latitude 48.8566 lies outside, so the listeners are removed. The outside location is
        // still stored as last known, and the stop flag reads true.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        assertEquals(48.8566, TUGooglePlayLocationServices.getLastKnownLatitude(), 0);
        assertTrue(TUGooglePlayLocationServices.shouldStopSdkOnInvalidLocation());
    }

    @Test
    public void withoutPermissionTheStoredFixIsRestored() {
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the latitude, longitude, altitude, speed and direction are checked; the speed and
        // direction come back as [1.5,90.0], the direction formatted as a double.
        TNAT_SDK_LocationConfiguration.setLastKnownLocation(40.7128, -74.006, 12, 1.5, 90, 8, 3, 77L, System.currentTimeMillis());
        start();
        assertEquals(40.7128, TUGooglePlayLocationServices.getLastKnownLatitude(), 0);
        assertEquals(-74.006, TUGooglePlayLocationServices.getLastKnownLongitude(), 0);
        assertEquals(12, TUGooglePlayLocationServices.getLastKnownAltitude(), 0);
        assertEquals("[1.5,90.0]", TUGooglePlayLocationServices.getFormatedLastKnownSpeedDirectionInfo());
        // Without permission, the start restores the stored location and requests no updates.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void stoppingEndsTheUpdates() {
        start();
        deliver(-22.9068, -43.1729, false);
        TNAT_SDK_LocationConfiguration.stopLocationCollection();
        // After the stop, no listener is left to receive the next location.
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
        deliver(-23.5505, -46.6333, false);
        // So the last known latitude keeps the location delivered before the stop.
        assertEquals(-22.9068, TUGooglePlayLocationServices.getLastKnownLatitude(), 0);
    }

    @Test
    public void validatorsRejectBadCoordinates() {
        // The bounds are inclusive: latitude 90 and longitude -180 pass, while 90.5 and 180.5
        // fail, and NaN fails as well.
        assertTrue(TUGooglePlayLocationServices.validLatitudeAndLongitude(90, -180));
        assertFalse(TUGooglePlayLocationServices.validLatitudeAndLongitude(90.5, 0));
        assertFalse(TUGooglePlayLocationServices.validLatitudeAndLongitude(0, 180.5));
        assertFalse(TUGooglePlayLocationServices.validLatitudeAndLongitude(Double.NaN, 0));
        Location edge = new Location("");
        edge.setLatitude(52.0);
        edge.setLongitude(-1.0);
        // Edges count as inside: latitude 52 on the top edge and longitude -1 on the second bound
        // pass. Moving that bound to -0.5 leaves -1 outside.
        assertTrue(TUGooglePlayLocationServices.locationInRange(edge, 50.0, -1.0, 52.0, 1.0));
        assertFalse(TUGooglePlayLocationServices.locationInRange(edge, 50.0, -0.5, 52.0, 1.0));
    }
}
