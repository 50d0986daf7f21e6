/*
 * Start and stop share the volatile locationServices field: start creates it once under the class
 * lock and reconnects it with the default settings on every call, while stop reads it without
 * locking and does nothing before any start. The last fix is stored in the preferences as a JSON
 * string under LastKnownLocation, and getLastKnownLocation returns that string unparsed.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's location collection: starts and stops the location client with the default settings,
 * and keeps the last known fix in the preferences (read back by
 * TUGooglePlayLocationServices.setLocationFromString).
 */
final class TNAT_SDK_LocationConfiguration {
    private static final String TAG = "TNAT_SDK_LocationConfiguration";
    private static final String LAST_KNOWN_LOCATION_KEY = "LastKnownLocation";
    /**
     * Volatile so that stop, which takes no lock, sees the instance a synchronized start created.
     */
    static volatile TUGooglePlayLocationServices<Object> locationServices;

    private TNAT_SDK_LocationConfiguration() {
    }

    /** Starts location collection with the defaults of T_StaticDefaultValues (seconds and metres). */
    static synchronized void startLocationCollection(Context context) {
        if (locationServices == null) {
            locationServices = new TUGooglePlayLocationServices<>();
        }
        // Times are multiplied by 1000L into milliseconds in long arithmetic, so 60 becomes 60000
        // without int overflow; the location type converts by constant name, and valueOf throws if
        // TULocationRequestType lacks that name.
        locationServices.connectToLocationServicesAndStart(context, T_StaticDefaultValues.locationUpdateDistance,
                T_StaticDefaultValues.locationActiveUpdateTime * 1000L, T_StaticDefaultValues.locationPassiveUpdateTime * 1000L,
                TULocationRequestType.valueOf(T_StaticDefaultValues.locationType.name()),
                T_StaticDefaultValues.runTestsOnPassiveLocationUpdate, T_StaticDefaultValues.locationTestTimeDelta);
    }

    static void stopLocationCollection() {
        // Read once into a local, so the null check and the call use the same instance.
        TUGooglePlayLocationServices<Object> services = locationServices;
        if (services != null) {
            services.stopLocationUpdates();
        }
    }

    static void setLastKnownLocation(double latitude, double longitude, double altitude, double speed, double bearing,
                                     double horizontalAccuracy, double verticalAccuracy, long lastLocationChange,
                                     long lastLocationChangeInDeviceTime) {
        Context context = TNAT_INTERNAL_Globals.getContext();
        // With no stored context, nothing is written.
        if (context == null) {
            return;
        }
        try {
            JSONObject location = new JSONObject();
            location.put("lastKnownLat", latitude);
            location.put("lastKnownLng", longitude);
            location.put("lastKnownSpeed", speed);
            location.put("lastKnownAltitude", altitude);
            location.put("lastKnownBearing", bearing);
            location.put("lastKnownHorizontalAccuracy", horizontalAccuracy);
            location.put("lastKnownVerticalAccuracy", verticalAccuracy);
            location.put("lastLocationChange", lastLocationChange);
            location.put("lastLocationChangeInDeviceTime", lastLocationChangeInDeviceTime);
            // Overwrites the previous fix, so only the latest one is kept.
            TUConfiguration.setValueFromPreferenceKey(context, LAST_KNOWN_LOCATION_KEY, location.toString());
        } catch (JSONException e) {
            // Reached when put refuses a NaN or infinite double; that fix is not stored and the
            // old one stays.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error storing the last known location", e);
        }
    }

    /** The stored fix as JSON, or null when none is stored. */
    static String getLastKnownLocation(Context context) {
        // Returns the raw JSON text, which callers must parse themselves.
        return TUConfiguration.getValueFromPreferenceKey(context, LAST_KNOWN_LOCATION_KEY);
    }
}
