/*
 * Tracks the device location through Google Play services and keeps the latest fix in static
 * fields that any caller can read. connectToLocationServicesAndStart stores the update settings
 * and checks permission. It then builds either a fused location provider client reached by
 * reflection or an older GoogleApiClient, and starts updates; on the older path updates start only
 * after onConnected if the client was not yet connected. Every fix, from the one-off last-location
 * query or the update callback, goes through updateLocation, which filters, stores, persists and
 * range-checks it and throttles a location-changed broadcast. Without permission, useStaleLocation
 * loads the persisted fix instead, and stopLocationUpdates unregisters the callback and marks the
 * service disconnected.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import p2.u_2;

import util.MessageFormatter;

/**
 * Location state is static and shared by all instances. Fixes come in through updateLocation,
 * which runs under one static lock. When GOOGLE_PLAY_SERVICES_VERSION_CODE is at least 11717000, the client object is reached
 * by reflection; otherwise the older API client object is used.
 */
class TUGooglePlayLocationServices<T> implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
   /**
    * Value isLocationUpToDate returns when the SDK is in the background without background
    * location permission; useStaleLocation also stores the literal 3, the same value.
    */
   static final int LOC_BG_RESTRICTED = 3;
   /**
    * LOC_FRESH and LOC_OLD come from location availability: a status below 1000 gives LOC_FRESH,
    * anything else LOC_OLD, while 0 means no availability result yet.
    */
   static final int LOC_FRESH = 1;
   /**
    * Compared with GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE wherever the code
    * picks between the reflective client path and the older GoogleApiClient path.
    */
   private static final int FUSED_LOCATION_PROVIDER_CLIENT = 11717000;
   private static final String FUSED_LOCATION_PROVIDER_CLIENT_CLASS_NAME = "com.google.android.gms.location.FusedLocationProviderClient";
   private static final String FUSED_LOCATION_PROVIDER_CLIENT_METHOD_NAME = "getFusedLocationProviderClient";
   private static final String LOCATION_SERVICES_CLASS_NAME = "com.google.android.gms.location.LocationServices";
   private static final int LOC_OLD = 2;
   private static final String REMOVE_LOCATION_UPDATES_METHOD_NAME = "removeLocationUpdates";
   private static final String REQUEST_LOCATION_UPDATES_METHOD_NAME = "requestLocationUpdates";
   private static final String LOCATION_AVAILABILITY_METHOD_NAME = "getLocationAvailability";
   private static final String GET_LAST_LOCATION_METHOD_NAME = "getLastLocation";
   private static final String TAG = "TUGoogleLocationService";
   /**
    * Lock held by buildApiClient so concurrent builds don't interleave their writes to the static
    * connection flags.
    */
   private static final Object buildGoogleAPiClientObject = new Object();
   /**
    * Coordinates start at the default error code, which is what isLocationAvailable compares
    * against; the Actual variants keep the unrounded value while lastKnownLat and lastKnownLng may
    * be rounded to the configured precision.
    */
   private static double lastKnownLat = T_StaticDefaultValues.getDefaultErrorCode();
   private static double lastKnownActualLat = T_StaticDefaultValues.getDefaultErrorCode();
   private static double lastKnownLng = T_StaticDefaultValues.getDefaultErrorCode();
   private static double lastKnownActualLng = T_StaticDefaultValues.getDefaultErrorCode();
   private static double lastKnownAltitude = T_StaticDefaultValues.getDefaultErrorCode();
   private static double lastKnownSpeed;
   private static double lastKnownBearing;
   private static double lastKnownHorizontalAccuracy;
   private static Class<?> fusedLocationProviderClientClass;
   private static double lastKnownVerticalAccuracy;
   private static boolean isConnecting;
   private static boolean isConnected;
   /**
    * lastLocationChange holds elapsed-realtime nanoseconds taken from the fix,
    * lastLocationChangeInDeviceTime wall-clock milliseconds; getLastLocationAge prefers the latter
    * when it is positive.
    */
   private static long lastLocationChange;
   private static long lastLocationChangeInDeviceTime;
   private static int locationUpToDate;
   /**
    * Once set, updateLocation ignores every fix until connectToLocationServicesAndStart clears it
    * again.
    */
   static boolean isStoppingDueToInvalidLocation;
   /**
    * Last mocked fix; real fixes within 500 m of it are dropped until validLocationCounter reaches
    * 5.
    */
   private static Location lastFakeLocation;
   private static Location lastLocation;
   /**
    * Set to 0 in the static block, so any movement at all counts as a location change in
    * updateLocation.
    */
   private static float NO_LOCATION_DISTANCE;
   private static final Object updateLocationObject;
   /**
    * Elapsed-realtime milliseconds of the last broadcast record, shared by all instances; 0 means
    * no fix has been accepted yet.
    */
   private static long lastLocationUpdateBroadcast;
   private GoogleApiClient googleApiClient;
   /**
    * Typed only as T because it comes from a reflective call; its methods are reached through
    * getFusedLocationProviderClientClass.
    */
   private T fusedLocationProviderClient;
   private Executor executor;
   private Context context;
   private LocationRequest locationRequest;
   private boolean requestingLocationUpdates;
   /**
    * updateDistance is in meters and the two times in milliseconds; createLocationRequest maps
    * updateTimeActive to the interval and updateTimePassive to the fastest interval.
    */
   private long updateDistance;
   private long updateTimePassive;
   private long updateTimeActive;
   private int validLocationCounter;
   private TULocationRequestType requestType;
   /**
    * Picks which of the two times gates broadcasts; locationTestDelta, when positive, adds a
    * minimum gap in whole seconds, as passesLocationDeltaTime shows.
    */
   private boolean runTestsOnPassiveLocationUpdate;
   private int locationTestDelta;
   private LocationCallback locationCallback;

   public TUGooglePlayLocationServices() {
      this.googleApiClient = null;
      this.fusedLocationProviderClient = null;
      this.executor = null;
      this.context = null;
      // Defaults are 20 m displacement, a 10 s fastest interval and a 15 min interval;
      // connectToLocationServicesAndStart overwrites them before a request is built.
      this.locationRequest = new LocationRequest();
      this.requestingLocationUpdates = false;
      this.updateDistance = 20L;
      this.updateTimePassive = 10000L;
      this.updateTimeActive = 900000L;
      this.validLocationCounter = 0;
      this.requestType = TULocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;
      this.runTestsOnPassiveLocationUpdate = false;
      this.locationTestDelta = 0;
      // One callback object serves both client paths and is the handle passed when unregistering
      // in stopLocationUpdates, so it must stay the same instance.
      this.locationCallback = new LocationCallback() {
         @Override
         public void onLocationResult(LocationResult locationResult) {
            // Only the newest fix of a result batch is processed.
            TUGooglePlayLocationServices.this.updateLocation(locationResult.getLastLocation());
         }

         @Override
         public void onLocationAvailability(LocationAvailability locationAvailability) {
            // Same mapping as the availability query in startLocationUpdates; the result is static
            // and read back through isLocationUpToDate.
            TUGooglePlayLocationServices.locationUpToDate = locationAvailability.locationStatus < 1000 ? LOC_FRESH : LOC_OLD;
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Location up to date = " + TUGooglePlayLocationServices.locationUpToDate, (Throwable)null);
         }
      };
   }

   private void buildApiClient() {
      synchronized(buildGoogleAPiClientObject) {
         try {
            // The newer client has no connect step, so once the client is fetched the state is
            // marked connected at once; each instance fetches it only while its field is still
            // null.
            if (GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
               if (this.fusedLocationProviderClient == null) {
                  this.fusedLocationProviderClient = this.getFusedLocationProviderClient();
               }

               isConnecting = false;
               isConnected = true;
            } else if (this.googleApiClient == null) {
               isConnected = false;
               // This instance is registered as both callback listener and failure listener, with
               // callbacks on the SDK handler's looper. The client is built here, but connect() is
               // called by connectToLocationServicesAndStart.
               GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this.context);
               googleApiClientBuilder.connectionCallbacks.add(this);
               googleApiClientBuilder.connectionFailedListeners.add(this);
               googleApiClientBuilder.addApi(LocationServices.API);
               Handler mainSDKHandler = TNAT_SDK_HandlerThread.getMainSDKHandler();
               // The builder needs the SDK handler; connection callbacks then run on its looper.
               Preconditions.checkNotNull(mainSDKHandler, "Handler must not be null");
               googleApiClientBuilder.looper = mainSDKHandler.getLooper();
               this.googleApiClient = googleApiClientBuilder.build();
            } else {
               // An existing older client reports its real state, which decides in
               // connectToLocationServicesAndStart whether connect() or startLocationUpdates runs.
               isConnected = this.googleApiClient.isConnected();
            }

            // Rebuilt on every call so the settings just stored by
            // connectToLocationServicesAndStart apply to the next request.
            this.createLocationRequest();
         } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Failed to retrieve Google Play Service client", e);
            // Any failure here, including a null handler rejected by checkNotNull, leaves the
            // service marked disconnected.
            isConnected = false;
         }

      }
   }

   /**
    * Fills the shared LocationRequest from the instance settings; with defaults this gives
    * interval 900000 ms, fastest interval 10000 ms, smallest displacement 20 m, and the priority
    * taken from requestType.
    */
   private void createLocationRequest() {
      if (this.locationRequest == null) {
         this.locationRequest = new LocationRequest();
      }

      this.locationRequest.setInterval(this.updateTimeActive);
      this.locationRequest.setFastestInterval(this.updateTimePassive);
      this.locationRequest.setSmallestDisplacement(this.updateDistance);
      LocationRequest request = this.locationRequest;
      int locationRequestPriority = this.requestType.getLocationRequestPriority();
      u_2.a(locationRequestPriority);
      request.priority = locationRequestPriority;
   }

   /**
    * Returns the installed Google Play services package version, or -1 when the lookup throws, for
    * example when the package is not installed.
    */
   public static int getDeviceGooglePlayServicesVersion(Context context) {
      int version = -1;

      try {
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // On API levels above O_MR1 the long version code is masked to its low 32 bits before
            // narrowing to int.
            version = (int)(context.getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode() & 4294967295L);
         } else {
            version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
         }
      } catch (Exception e) {
      }

      return version;
   }

   /**
    * Formats as "[speed,bearing]", for example "[3.5,270.0]"; either part may hold the error or
    * not-performed code.
    */
   public static String getFormatedLastKnownSpeedDirectionInfo() {
      return "[" + getLastKnownSpeed() + "," + getLastKnownBearing() + "]";
   }

   /**
    * Invokes the static LocationServices.getFusedLocationProviderClient(Context) by reflection
    * with this.context, returning null and logging when the call fails; the context must already
    * be set, which connectToLocationServicesAndStart does first.
    */
   private T getFusedLocationProviderClient() {
      T client = null;

      try {
         Api api = LocationServices.API;
         Class[] parameterTypes = new Class[1];
         Class contextClass = Context.class;
         parameterTypes[0] = contextClass;
         client = (T) LocationServices.class.getMethod(FUSED_LOCATION_PROVIDER_CLIENT_METHOD_NAME, parameterTypes).invoke(null, this.context);
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error getting fused location provider client ")), e);
      }

      return client;
   }

   /**
    * Lazily caches the client class in a static field so the reflective lookups below share one
    * Class object.
    */
   private Class<?> getFusedLocationProviderClientClass() {
      if (fusedLocationProviderClientClass == null) {
         fusedLocationProviderClientClass = FusedLocationProviderClient.class;
      }

      return fusedLocationProviderClientClass;
   }

   public static double getLastKnownAltitude() {
      return lastKnownAltitude;
   }

   private static double getLastKnownBearing() {
      return lastKnownBearing;
   }

   public static double getLastKnownHorizontalAccuracy() {
      return lastKnownHorizontalAccuracy;
   }

   public static double getLastKnownLatitude() {
      return lastKnownLat;
   }

   /**
    * Builds a new Location with an empty provider and only latitude and longitude set; when no fix
    * is known the coordinates come through as the error code.
    */
   public static Location getLastKnownLocation() {
      Location location = new Location("");
      location.setLatitude(getLastKnownLatitude());
      location.setLongitude(getLastKnownLongitude());
      return location;
   }

   public static double getLastKnownLongitude() {
      return lastKnownLng;
   }

   private static double getLastKnownSpeed() {
      return lastKnownSpeed;
   }

   public static double getLastKnownVerticalAccuracy() {
      return lastKnownVerticalAccuracy;
   }

   /**
    * Age in whole seconds of the last recorded change. Wall-clock time is used when recorded, else
    * elapsed realtime in nanoseconds; a change 5,700 ms ago gives 5. A negative age, such as after
    * the wall clock is set back, returns the error code.
    */
   public static int getLastLocationAge() {
      int ageSeconds;
      if (lastLocationChangeInDeviceTime > 0L) {
         ageSeconds = (int)((System.currentTimeMillis() - lastLocationChangeInDeviceTime) / 1000L);
      } else {
         ageSeconds = (int)((SystemClock.elapsedRealtimeNanos() - lastLocationChange) / 1000000000L);
      }

      return ageSeconds < 0 ? T_StaticDefaultValues.getDefaultErrorCode() : ageSeconds;
   }

   /**
    * Reflectively calls getLocationAvailability() on the client; returns null if the method can't
    * be found or the call throws.
    */
   private Task getLastLocationAvailabilityFromFusedLocationProvider(T fusedLocationProviderClient) {
      Task task = null;

      try {
         Class<?> clientClass = this.getFusedLocationProviderClientClass();
         Method method = clientClass.getMethod(LOCATION_AVAILABILITY_METHOD_NAME, (Class[])null);
         task = (Task)method.invoke(fusedLocationProviderClient, (Object[])null);
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error getting location availability: ")), e);
      }

      return task;
   }

   /**
    * Same reflective pattern for getLastLocation(); a null result means the call failed and was
    * logged.
    */
   private Task getLastLocationFromFusedLocationProvider(T fusedLocationProviderClient) {
      Task task = null;

      try {
         Class<?> clientClass = this.getFusedLocationProviderClientClass();
         Method method = clientClass.getMethod(GET_LAST_LOCATION_METHOD_NAME, (Class[])null);
         task = (Task)method.invoke(fusedLocationProviderClient, (Object[])null);
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error getting last location: ")), e);
      }

      return task;
   }

   public static boolean isConnected() {
      return isConnected;
   }

   public static boolean isConnecting() {
      return isConnecting;
   }

   /**
    * True when neither coordinate holds the error code; coordinates replaced by the not-performed
    * code for being out of range still count as available here.
    */
   public static boolean isLocationAvailable() {
      return lastKnownLat != T_StaticDefaultValues.getDefaultErrorCode() && lastKnownLng != T_StaticDefaultValues.getDefaultErrorCode();
   }

   /**
    * Background without background permission overrides the stored state with LOC_BG_RESTRICTED;
    * otherwise returns 0, LOC_FRESH, LOC_OLD or the 3 set by useStaleLocation.
    */
   public static int isLocationUpToDate() {
      return TNAT_SDK_BackgroundCheck.isBackground() && !TUUtilityFunctions.checkBackgroundLocationPermissionAvailability(TNAT_INTERNAL_Globals.getContext()) ? LOC_BG_RESTRICTED : locationUpToDate;
   }

   /**
    * Inclusive box test with plain comparisons, so the smallest bounds must not exceed the largest
    * for any location to match.
    */
   public static boolean locationInRange(Location location, double smallestLatitude, double smallestLongitude, double largestLatitude, double largestLongitude) {
      return smallestLatitude <= location.getLatitude() && location.getLatitude() <= largestLatitude && smallestLongitude <= location.getLongitude() && location.getLongitude() <= largestLongitude;
   }

   /**
    * Accepts a fix when at least updateTimeInUse minus 1 s has passed since the last broadcast
    * record and, if locationTestDelta is positive, more whole seconds than it. With 900000 ms and
    * 899500 ms elapsed the first test passes; with locationTestDelta 900 the second fails because
    * 899 is not above 900.
    */
   private boolean passesLocationDeltaTime(long newLocationUpdateBroadcast, long updateTimeInUse) {
      long timeSinceLastBroadcast = newLocationUpdateBroadcast - lastLocationUpdateBroadcast;
      int comparison = (timeSinceLastBroadcast < updateTimeInUse - 1000L) ? -1 : ((timeSinceLastBroadcast == updateTimeInUse - 1000L) ? 0 : 1);
      if (comparison < 0) {
         return false;
      } else {
         boolean passes;
         if (this.locationTestDelta > 0) {
            passes = timeSinceLastBroadcast / 1000L > this.locationTestDelta;
         } else {
            passes = true;
         }

         return passes;
      }
   }

   /**
    * Rounds to the configured number of decimal places with BigDecimal rounding mode 4, half up;
    * precision 3 turns 51.50735 into 51.507, and any exception returns the input unchanged.
    */
   private double reduceLocationGranularity(double location) {
      double rounded = location;

      try {
         rounded = BigDecimal.valueOf(rounded).setScale(TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision, 4).doubleValue();
      } catch (Exception e) {
      }

      return rounded;
   }

   /**
    * Reflectively calls removeLocationUpdates(LocationCallback) on the client; failures are logged
    * and swallowed, so the caller cannot tell whether unregistering happened.
    */
   private void removeLocationUpdates(T fusedLocationProviderClient, LocationCallback locationCallback) {
      try {
         Class<?> clientClass = this.getFusedLocationProviderClientClass();
         Class[] parameterTypes = new Class[1];
         Class callbackClass = LocationCallback.class;
         parameterTypes[0] = callbackClass;
         Method method = clientClass.getMethod(REMOVE_LOCATION_UPDATES_METHOD_NAME, parameterTypes);
         Object[] arguments = new Object[1];
         arguments[0] = locationCallback;
         method.invoke(fusedLocationProviderClient, arguments);
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error removing location updates: ")), e);
      }

   }

   /**
    * Reflectively calls requestLocationUpdates(LocationRequest, LocationCallback, Looper); the
    * looper decides which thread locationCallback runs on.
    */
   private void requestingLocationUpdates(T fusedLocationProviderClient, LocationRequest locationRequest, LocationCallback locationCallback, Looper looper) {
      try {
         Class<?> clientClass = this.getFusedLocationProviderClientClass();
         Class[] parameterTypes = new Class[3];
         Class parameterType = LocationRequest.class;
         parameterTypes[0] = parameterType;
         Class callbackClass = LocationCallback.class;
         parameterTypes[1] = callbackClass;
         parameterType = Looper.class;
         parameterTypes[2] = parameterType;
         Method method = clientClass.getMethod(REQUEST_LOCATION_UPDATES_METHOD_NAME, parameterTypes);
         Object[] arguments = new Object[3];
         arguments[0] = locationRequest;
         arguments[1] = locationCallback;
         arguments[2] = looper;
         method.invoke(fusedLocationProviderClient, arguments);
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error requesting location updates: ")), e);
      }

   }

   /**
    * Back to 0, the unknown state, until an availability result arrives.
    */
   public static void resetLocationUpToDate() {
      locationUpToDate = 0;
   }

   /**
    * Sent through the SDK's broadcast manager with the action taken from TUSDKCallbacks.
    */
   private static void sendLocationChangeBroadcast(Context context) {
      Intent intent = new Intent();
      intent.setAction(TUSDKCallbacks.getLocationChangedAction());
      TUBroadcastManager.getInstance(context).sendBroadcast(intent);
   }

   /**
    * Restores a persisted fix from JSON. Every key but lastLocationChangeInDeviceTime is required;
    * a missing one throws after earlier fields were already assigned, so the state can be partly
    * updated. The Actual coordinates are not restored.
    */
   public static void setLocationFromString(String data) {
      try {
         JSONObject jsonObject = new JSONObject(data);
         lastKnownLat = jsonObject.getDouble("lastKnownLat");
         lastKnownLng = jsonObject.getDouble("lastKnownLng");
         lastKnownSpeed = jsonObject.getDouble("lastKnownSpeed");
         lastKnownAltitude = jsonObject.getDouble("lastKnownAltitude");
         lastKnownBearing = jsonObject.getDouble("lastKnownBearing");
         lastKnownHorizontalAccuracy = jsonObject.getDouble("lastKnownHorizontalAccuracy");
         lastKnownVerticalAccuracy = jsonObject.getDouble("lastKnownVerticalAccuracy");
         lastLocationChange = jsonObject.getLong("lastLocationChange");
         if (jsonObject.has("lastLocationChangeInDeviceTime")) {
            lastLocationChangeInDeviceTime = jsonObject.getLong("lastLocationChangeInDeviceTime");
         }
      } catch (JSONException e) {
         TNAT_SDK_Logger.w(TAG, "Error retrieving stale location: " + e.getMessage());
      }

   }

   /**
    * True only when a location is known and it lies outside the configured collection filter; both
    * callers then fully stop the SDK.
    */
   public static boolean shouldStopSdkOnInvalidLocation() {
      boolean shouldStop = isLocationAvailable() && !TUUtilityFunctions.isCurrentLocationInRange(TNAT_INTERNAL_Globals.getConfiguration().collectionLocationFilter, false);
      return shouldStop;
   }

   @SuppressLint("MissingPermission")
   private void startLocationUpdates() {
      try {
         // Callbacks go to the caller's looper, or to the SDK's main looper when the calling
         // thread has none.
         Looper currentLooper = Looper.myLooper();
         Looper looper = currentLooper;
         if (currentLooper == null) {
            looper = TNAT_SDK_HandlerThread.getMainSDKLooper();
         }

         if (GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
            if (this.fusedLocationProviderClient == null) {
               return;
            }

            if (this.executor == null) {
               // Created once per instance; task results are posted at the front of the SDK
               // handler queue so they run before already queued work.
               this.executor = new Executor() {
                  @Override
                  public void execute(Runnable command) {
                     try {
                        TNAT_SDK_HandlerThread.postTaskAtFrontOfQueue(command);
                     } catch (Exception e) {
                        TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error getting last location: " + GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE + ", " + e.getMessage(), e);
                     }
                  }
               };
            }

            // Seeds the state from the last known fix. If the reflective call returned null this
            // line throws, the outer catch logs it, and no continuous updates are requested.
            this.getLastLocationFromFusedLocationProvider(this.fusedLocationProviderClient).d(this.executor, new OnSuccessListener<Location>() {
               @Override
               public void onSuccess(Location location) {
                  TUGooglePlayLocationServices.this.updateLocation(location);
               }
            });
            this.getLastLocationAvailabilityFromFusedLocationProvider(this.fusedLocationProviderClient).d(this.executor, new OnSuccessListener<LocationAvailability>() {
               @Override
               public void onSuccess(LocationAvailability locationAvailability) {
                  TUGooglePlayLocationServices.locationUpToDate = locationAvailability.locationStatus < 1000 ? LOC_FRESH : LOC_OLD;
                  TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Location up to date = " + TUGooglePlayLocationServices.locationUpToDate, (Throwable)null);
               }
            });
            // Without any looper no updates are requested, and only the one-off results above
            // arrive.
            if (looper != null) {
               this.requestingLocationUpdates(this.fusedLocationProviderClient, this.locationRequest, this.locationCallback, looper);
            }
         } else {
            FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
            GoogleApiClient googleApiClient = this.googleApiClient;
            // The older path reads the last fix synchronously; updateLocation ignores a null
            // result.
            Location location = ((U2.e_2)fusedLocationApi).getLastLocation(googleApiClient);
            this.updateLocation(location);
            // requestingLocationUpdates keeps the callback from being registered twice on the same
            // client; stopLocationUpdates clears it.
            if (isConnected && !this.requestingLocationUpdates && looper != null) {
               googleApiClient = this.googleApiClient;
               LocationRequest locationRequest = this.locationRequest;
               LocationCallback locationCallback = this.locationCallback;
               ListenerHolder listenerHolder = ListenerHolders.createListenerHolder(looper, locationCallback, LocationCallback.class.getSimpleName());
               googleApiClient.execute(new m2.a_2(googleApiClient, listenerHolder, locationRequest));
               this.requestingLocationUpdates = true;
            }
         }
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error start location updates: ")), e);
      }

   }

   /**
    * Processes one fix under a static lock so instances and threads update the shared fields in
    * turn. It drops mocked fixes and nearby fixes after them, stores validated coordinates and
    * measurements, records the change time, persists, checks the location filter, then throttles
    * the change broadcast.
    */
   private void updateLocation(Location location) {
      synchronized(updateLocationObject) {
         if (!isStoppingDueToInvalidLocation) {
            if (location != null) {
               try {
                  int sdkInt = Build.VERSION.SDK_INT;
                  // A mocked fix is never stored; it becomes the reference for filtering the next
                  // real fixes and restarts the count.
                  if (location.isFromMockProvider()) {
                     lastFakeLocation = location;
                     this.validLocationCounter = 0;
                     return;
                  }

                  // Skip a few real fixes that are still close to the last mocked location
                  if (lastFakeLocation != null && location.distanceTo(lastFakeLocation) < 500.0F) {
                     // Five nearby real fixes are dropped while the counter goes from 0 to 5; the
                     // sixth clears lastFakeLocation and goes through. A real fix farther than 500
                     // m passes without clearing it or the counter.
                     if (this.validLocationCounter >= 5) {
                        lastFakeLocation = null;
                     } else {
                        ++this.validLocationCounter;
                        return;
                     }
                  }

                  // Taken before the work below so the broadcast throttle measures, in
                  // milliseconds, from when this fix was handled.
                  long elapsedRealtime = SystemClock.elapsedRealtime();
                  // An out-of-range latitude is stored as the not-performed code rather than the
                  // error code, so isLocationAvailable still reports true; the accuracy step below
                  // excludes it separately.
                  if (location.getLatitude() >= -90.0D && location.getLatitude() <= 90.0D) {
                     lastKnownLat = lastKnownActualLat = location.getLatitude();
                     // A negative precision disables rounding; only the public lastKnownLat is
                     // rounded, lastKnownActualLat stays raw.
                     if (TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision >= 0) {
                        lastKnownLat = this.reduceLocationGranularity(lastKnownActualLat);
                     }
                  } else {
                     lastKnownLat = lastKnownActualLat = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                  }

                  if (location.getLongitude() >= -180.0D && location.getLongitude() <= 180.0D) {
                     lastKnownLng = lastKnownActualLng = location.getLongitude();
                     if (TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision >= 0) {
                        lastKnownLng = this.reduceLocationGranularity(lastKnownActualLng);
                     }
                  } else {
                     lastKnownLng = lastKnownActualLng = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                  }

                  if (location.hasAltitude()) {
                     lastKnownAltitude = location.getAltitude();
                  } else {
                     lastKnownAltitude = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                  }

                  if (location.hasSpeed()) {
                     lastKnownSpeed = location.getSpeed();
                     // NaN speed maps to the error code while an absent speed maps to the
                     // not-performed code, so readers can tell the two cases apart; bearing
                     // follows the same rule.
                     if (Double.isNaN(lastKnownSpeed)) {
                        lastKnownSpeed = T_StaticDefaultValues.getDefaultErrorCode();
                     }
                  } else {
                     lastKnownSpeed = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                  }

                  if (location.hasBearing()) {
                     lastKnownBearing = location.getBearing();
                     if (Double.isNaN(lastKnownBearing)) {
                        lastKnownBearing = T_StaticDefaultValues.getDefaultErrorCode();
                     }
                  } else {
                     lastKnownBearing = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                  }

                  if (location.hasAccuracy()) {
                     lastKnownHorizontalAccuracy = location.getAccuracy();
                     // Negative accuracy is replaced by the error code, which also blocks the
                     // rounding adjustment below.
                     boolean validAccuracy = lastKnownHorizontalAccuracy >= 0.0D;
                     if (!validAccuracy) {
                        lastKnownHorizontalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
                     }

                     // Add the error introduced by rounding the coordinates to the accuracy
                     if (TNAT_INTERNAL_Globals.getConfiguration().locationDecimalPrecision >= 0 && lastKnownHorizontalAccuracy >= 0.0D && isLocationAvailable() && lastKnownLat != T_StaticDefaultValues.getDefaultTestNotPerformedCode() && lastKnownLng != T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
                        // An actual latitude of 51.50735 rounded to 51.507 shifts the point by
                        // 0.00035 degrees, about 39 m, and that distance is added to the reported
                        // accuracy.
                        Location actualLocation = new Location("Actual Loc");
                        actualLocation.setLatitude(lastKnownActualLat);
                        actualLocation.setLongitude(lastKnownActualLng);
                        Location roundedLocation = new Location("Rounded Loc");
                        roundedLocation.setLatitude(lastKnownLat);
                        roundedLocation.setLongitude(lastKnownLng);
                        lastKnownHorizontalAccuracy += (double)actualLocation.distanceTo(roundedLocation);
                     }
                  } else {
                     lastKnownHorizontalAccuracy = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
                  }

                  // Vertical accuracy exists from API 26; a zero or NaN value becomes the error
                  // code, and when it is absent the previous value is left in place.
                  if (sdkInt > Build.VERSION_CODES.N_MR1 && location.hasVerticalAccuracy()) {
                     lastKnownVerticalAccuracy = location.getVerticalAccuracyMeters();
                     boolean validVerticalAccuracy = lastKnownVerticalAccuracy != 0.0D && !Double.isNaN(lastKnownVerticalAccuracy);
                     if (!validVerticalAccuracy) {
                        lastKnownVerticalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
                     }
                  }

                  // The change time moves when availability is fresh, on the first fix, or
                  // whenever the fix moved more than NO_LOCATION_DISTANCE, which is 0.
                  if (locationUpToDate == LOC_FRESH || lastLocation == null || location.distanceTo(lastLocation) > NO_LOCATION_DISTANCE) {
                     lastLocationChange = location.getElapsedRealtimeNanos();
                     lastLocationChangeInDeviceTime = System.currentTimeMillis();
                  }

                  // Persists before the filter check, so a stopping SDK still saves the
                  // out-of-range fix for useStaleLocation to read.
                  TNAT_SDK_LocationConfiguration.setLastKnownLocation(lastKnownLat, lastKnownLng, lastKnownAltitude, lastKnownSpeed, lastKnownBearing, lastKnownHorizontalAccuracy, lastKnownVerticalAccuracy, lastLocationChange, lastLocationChangeInDeviceTime);
                  lastLocation = location;
                  // Setting isStoppingDueToInvalidLocation before fullStop makes every later fix
                  // return early at the top of this method.
                  if (shouldStopSdkOnInvalidLocation()) {
                     TNAT_SDK_Logger.i(TAG, "STOP - Location NOT IN RANGE");
                     isStoppingDueToInvalidLocation = true;
                     TNAT_SDK_Helper.fullStop(false, true);
                     return;
                  }

                  // Passive mode gates broadcasts by the fastest interval, active mode by the full
                  // interval.
                  long updateTimeInUse;
                  if (this.runTestsOnPassiveLocationUpdate) {
                     updateTimeInUse = this.updateTimePassive;
                  } else {
                     updateTimeInUse = this.updateTimeActive;
                  }

                  // The first accepted fix only starts the clock without broadcasting; later fixes
                  // broadcast and reset it when passesLocationDeltaTime allows, so in active mode
                  // with defaults 15 min minus 1 s must pass between broadcasts.
                  if (lastLocationUpdateBroadcast != 0L) {
                     if (!this.passesLocationDeltaTime(elapsedRealtime, updateTimeInUse)) {
                        return;
                     }

                     lastLocationUpdateBroadcast = elapsedRealtime;
                     sendLocationChangeBroadcast(this.context);
                  } else {
                     lastLocationUpdateBroadcast = elapsedRealtime;
                  }
               } catch (Exception e) {
                  TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error during updating location: " + e.getMessage(), e);
               }
            }
         }

      }
   }

   /**
    * Used when location permission is missing: marks the state as 3, loads the persisted fix, and
    * applies the same range filter as updateLocation.
    */
   public static void useStaleLocation() {
      locationUpToDate = 3;
      String lastKnownLocation = TNAT_SDK_LocationConfiguration.getLastKnownLocation(TNAT_INTERNAL_Globals.getContext());
      if (lastKnownLocation != null) {
         setLocationFromString(lastKnownLocation);
      }

      try {
         if (shouldStopSdkOnInvalidLocation()) {
            TNAT_SDK_Logger.i(TAG, "STOP - Location NOT IN RANGE");
            isStoppingDueToInvalidLocation = true;
            TNAT_SDK_Helper.fullStop(false, true);
         }
      } catch (TUException e) {
         TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error during stopping location on location filter: " + e.getMessage(), e);
      }
   }

   /**
    * Inclusive ranges of ±90 for latitude and ±180 for longitude; NaN fails every comparison and
    * so is invalid, and (45, 181) returns false.
    */
   public static boolean validLatitudeAndLongitude(double lat, double lon) {
      boolean valid = true;
      boolean outOfRange;
      if (-90.0D <= lat && lat <= 90.0D) {
         outOfRange = false;
      } else {
         outOfRange = true;
      }

      if (!outOfRange) {
         if (-180.0D <= lon && lon <= 180.0D) {
            outOfRange = false;
         } else {
            outOfRange = true;
         }

         if (!outOfRange) {
            return valid;
         }
      }

      return false;
   }

   /**
    * Checks only latitude and longitude; a null location throws.
    */
   public static boolean validLocation(Location location) {
      return validLatitudeAndLongitude(location.getLatitude(), location.getLongitude());
   }

   /**
    * Marks connecting, clears the stop flag, unregisters any earlier client and stores the new
    * settings. Without permission it falls back to the persisted fix; otherwise it builds a client
    * and starts updates. The context is stored first because both client paths use it.
    */
   public void connectToLocationServicesAndStart(Context context, long updateDistance, long updateTimeActive, long updateTimePassive, TULocationRequestType requestType, boolean runTestsOnPassiveLocationUpdate, int locationTestDelta) {
      isConnecting = true;
      isStoppingDueToInvalidLocation = false;

      try {
         this.context = context;
         // Removes the earlier callback registration so a restart doesn't leave two registrations
         // running.
         if (this.fusedLocationProviderClient != null || this.googleApiClient != null) {
            this.stopLocationUpdates();
         }

         this.updateTimePassive = updateTimePassive;
         this.updateTimeActive = updateTimeActive;
         this.updateDistance = updateDistance;
         this.requestType = requestType;
         this.runTestsOnPassiveLocationUpdate = runTestsOnPassiveLocationUpdate;
         this.locationTestDelta = locationTestDelta;
         boolean hasLocationPermission = TUUtilityFunctions.checkLocationPermissionAvailability(context);
         if (!hasLocationPermission) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "No Location permissions enabled.", (Throwable)null);
            useStaleLocation();
            return;
         }

         this.buildApiClient();
         // A connected older client starts the updates here, as onConnected does not fire again.
         if (GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
            this.startLocationUpdates();
         } else if (!isConnected() && this.googleApiClient != null) {
            this.googleApiClient.connect();
         } else if (this.googleApiClient != null) {
            this.startLocationUpdates();
         }

      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Failed connect to Google Play Services", e);
      }
   }

   /**
    * Smallest displacement in meters used when the next request is built.
    */
   public long getMinDistance() {
      return this.updateDistance;
   }

   /**
    * Only the older client path gets here: it ends the connecting state, broadcasts the connected
    * action, then starts updates.
    */
   @Override
   @Deprecated
   public void onConnected(Bundle bundle) {
      try {
         if (this.googleApiClient == null) {
            return;
         }

         isConnecting = false;
         isConnected = true;
         Intent intent = new Intent();
         intent.setAction(TUSDKCallbacks.getLocationServiceConnected());
         TUBroadcastManager.getInstance(this.context).sendBroadcast(intent);
         this.startLocationUpdates();
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error in GooglePlay onConnected: ")), e);
      }

   }

   /**
    * Resets coordinates, altitude, accuracy, speed and bearing to the error code so readers see no
    * location, then starts a resolution only when the context is an Activity.
    */
   @Override
   @Deprecated
   public void onConnectionFailed(ConnectionResult connectionResult) {
      TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.errorCode, (Throwable)null);
      isConnecting = false;
      lastKnownLat = T_StaticDefaultValues.getDefaultErrorCode();
      lastKnownLng = T_StaticDefaultValues.getDefaultErrorCode();
      lastKnownAltitude = T_StaticDefaultValues.getDefaultErrorCode();
      lastKnownHorizontalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
      lastKnownSpeed = T_StaticDefaultValues.getDefaultErrorCode();
      lastKnownBearing = T_StaticDefaultValues.getDefaultErrorCode();
      if (connectionResult.hasResolution()) {
         try {
            if (this.context instanceof Activity) {
               TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed but starting resolution", (Throwable)null);
               Activity activity = (Activity)this.context;
               if (connectionResult.hasResolution()) {
                  PendingIntent pendingIntent = connectionResult.resolution;
                  Preconditions.checkNotNull(pendingIntent);
                  activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 9000, null, 0, 0, 0);
               }
            } else {
               TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and not starting resolution", (Throwable)null);
            }
         } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and error trying to find resolution:", e);
         }
      } else {
         TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Failed and no resolution.", (Throwable)null);
      }

   }

   @Override
   @Deprecated
   public void onConnectionSuspended(int cause) {
      // Marks the state disconnected, then calls connect() again on the existing client.
      isConnected = false;
      if (this.googleApiClient != null) {
         this.googleApiClient.connect();
      }

   }

   /**
    * The newer path only unregisters the callback. The older path, when connected and requesting,
    * unregisters, disconnects and drops the client so the next buildApiClient builds a fresh one.
    * Both paths then mark the service disconnected.
    */
   public void stopLocationUpdates() {
      try {
         if (GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE >= FUSED_LOCATION_PROVIDER_CLIENT) {
            if (this.fusedLocationProviderClient != null) {
               this.removeLocationUpdates(this.fusedLocationProviderClient, this.locationCallback);
            }
         } else if (isConnected && this.requestingLocationUpdates) {
            GoogleApiClient googleApiClient = this.googleApiClient;
            LocationCallback locationCallback = this.locationCallback;
            googleApiClient.execute(new m2.b_2(googleApiClient, locationCallback));
            this.googleApiClient.disconnect();
            this.googleApiClient = null;
            this.requestingLocationUpdates = false;
         }

         isConnected = false;
      } catch (Exception e) {
         TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, MessageFormatter.appendMessage(e, new StringBuilder("Error remove location updates: ")), e);
      }

   }

   static {
      // Static defaults: measurements start at the error code, flags off, timestamps 0, and
      // locationUpToDate in the unknown state.
      lastKnownSpeed = T_StaticDefaultValues.getDefaultErrorCode();
      lastKnownBearing = T_StaticDefaultValues.getDefaultErrorCode();
      lastKnownHorizontalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
      fusedLocationProviderClientClass = null;
      lastKnownVerticalAccuracy = T_StaticDefaultValues.getDefaultErrorCode();
      isConnecting = false;
      isConnected = false;
      lastLocationChange = 0L;
      lastLocationChangeInDeviceTime = 0L;
      locationUpToDate = 0;
      isStoppingDueToInvalidLocation = false;
      lastFakeLocation = null;
      lastLocation = null;
      NO_LOCATION_DISTANCE = 0.0F;
      updateLocationObject = new Object();
      lastLocationUpdateBroadcast = 0L;
   }
}
