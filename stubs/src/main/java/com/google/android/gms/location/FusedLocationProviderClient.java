// Stand-in for Play services' FusedLocationProviderClient. It has no Play services to fuse: it
// hands on to android.location.LocationManager, listening to each enabled provider (only the
// passive one for the no-power priority) and handing each fix to the callback.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private static final int PRIORITY_NO_POWER = 105;
    private static final int LOCATION_STATUS_UNAVAILABLE = 1000;
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new ConcurrentHashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private List<String> providers(int priority) {
        if (priority == PRIORITY_NO_POWER) {
            return Collections.singletonList(LocationManager.PASSIVE_PROVIDER);
        }
        List<String> providers = locationManager.getProviders(true);
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    /** The newest last-known fix of the enabled providers, or null. */
    public Location lastLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                newest = location;
            }
        }
        return newest;
    }

    public Task getLastLocation() {
        try {
            // The task is already complete when returned, built from LocationManager's last-known
            // fixes; Play services completes its task later with the fused provider's last fix.
            return new Task(lastLocation(), null);
        } catch (RuntimeException e) {
            return new Task(null, e);
        }
    }

    public Task getLocationAvailability() {
        boolean available = locationManager.isLocationEnabled() && !providers(0).isEmpty();
        return new Task(new LocationAvailability(available ? 0 : LOCATION_STATUS_UNAVAILABLE), null);
    }

    /** Each fix, at most once per fastest interval and smallest displacement, goes to the callback on the looper. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(0));
            }

            @Override
            public void onProviderDisabled(String provider) {
                if (providers(request.priority).isEmpty()) {
                    callback.onLocationAvailability(new LocationAvailability(LOCATION_STATUS_UNAVAILABLE));
                }
            }
        };
        listeners.put(callback, listener);
        for (String provider : providers(request.priority)) {
            // intervalMillis is ignored here, and the fastest interval becomes the minimum time
            // between fixes; Play services aims for the interval and uses the fastest interval
            // only as a cap.
            locationManager.requestLocationUpdates(provider, request.fastestIntervalMillis, request.smallestDisplacementMeters, listener, looper);
        }
    }

    public Task removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return new Task(null, null);
    }
}
