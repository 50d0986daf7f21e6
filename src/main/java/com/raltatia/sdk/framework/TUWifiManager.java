/*
 * Wraps one shared Android WifiManager and, on Android 12 and later, a ConnectivityManager
 * callback that caches the latest WifiInfo seen for wifi networks with internet capability.
 * getInstance creates the shared object, fetches a WifiManager again when the Context's hash
 * differs from the last one, and registers the callback once when network-state permission is
 * held. releaseNetworkCallback undoes the registration and drops the shared object, so the next
 * getInstance call starts fresh. The query methods call the WifiManager and turn failures into
 * TUWifiManagerException; failures other than NullPointerException also clear the WifiManager so
 * the next getInstance fetches a new one.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TransportInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;

/**
 * Singleton for the WifiManager of the current context. It is used to retrieve the connection
 * info, scan results and wifi band support, and tracks wifi network changes.
 */
class TUWifiManager {

    private static final String TAG = "TUWifiManager";

    /**
     * Null until the first getInstance call and again after releaseNetworkCallback.
     */
    private static TUWifiManager instance;
    private WifiManager wifiManager;
    /**
     * Hash of the last non-null Context given to getInstance; it is compared on each call to
     * decide whether the WifiManager must be fetched again.
     */
    private int lastContext = 0;
    private ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private WifiInfo currentWifiInfo = null;
    /**
     * Set only after a successful registerNetworkCallback and reset only by
     * releaseNetworkCallback, so the callback is never registered twice.
     */
    private boolean networkCallbackRegistered = false;

    private TUWifiManager() {
    }

    /**
     * Callback events only act on API levels above TIRAMISU and only while the SDK reports it is
     * in the background; otherwise they are ignored apart from the cache updates done by the
     * callback itself.
     */
    private static void checkConnectivity() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && TNAT_SDK_BackgroundCheck.isBackground()) {
            TULog.utilitiesLog(
                    TUBaseLogCode.INFO.low, TAG,
                    "NETWORK CALLBACK RECEIVED - HANDLE CONNECTION",
                    null);
            TNAT_SDK_Helper.handleNotSameConnection();
        }
    }

    @SuppressLint("WifiManagerPotentialLeak")
    public static TUWifiManager getInstance(Context context) {
        // The object is created even when context is null, so getInstance never returns null.
        if (instance == null) {
            instance = new TUWifiManager();
        }

        // With a null Context nothing is fetched or registered; if no WifiManager was fetched
        // before, the query methods then fail through their NullPointerException branch.
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
                               "null Context passed to getInstance", null);
            return instance;
        }
        try {
            // A different Context hash, such as one from another component, triggers a fresh
            // lookup; the same hash reuses the cached WifiManager.
            if (instance.wifiManager == null ||
                (instance.lastContext != context.hashCode())) {
                instance.wifiManager =
                        (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);
            }

            instance.lastContext =
                    context.hashCode();

            // TransportInfo and FLAG_INCLUDE_LOCATION_INFO need Android 12, so below S no callback
            // exists and the cached WifiInfo stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // i.e. Build.VERSION_CODES.S for Android 12

                // The callback object is built once and reused, because unregistering needs the
                // same instance that was registered.
                if (instance.networkCallback == null) {
                    // FLAG_INCLUDE_LOCATION_INFO asks the system to keep location-sensitive
                    // WifiInfo fields in the capabilities passed to onCapabilitiesChanged, subject
                    // to the app's permissions.
                    instance.networkCallback = new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            checkConnectivity();
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            // Cast as WifiInfo and call checkConnectivity()
                            TransportInfo transportInfo = networkCapabilities.getTransportInfo();
                            try {
                                // Capabilities whose transport info is not a WifiInfo leave the
                                // cache unchanged and do not run checkConnectivity.
                                if (transportInfo instanceof WifiInfo) {
                                    // This cached WifiInfo is what getConnectionInfo returns on
                                    // the concurrency path. It stays null until the first wifi
                                    // capabilities change arrives, and is cleared when it is lost.
                                    instance.currentWifiInfo = (WifiInfo) transportInfo;
                                    checkConnectivity();
                                }
                            } catch (Exception ex) {
                                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Unable to retrieve transportInfo", ex);
                            }
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            instance.currentWifiInfo = null;
                            checkConnectivity();
                        }
                    };
                }

                // The ConnectivityManager is kept across calls, and releaseNetworkCallback later
                // uses it to unregister.
                if (instance.connectivityManager == null) {
                    instance.connectivityManager =
                            context.getSystemService(ConnectivityManager.class);
                }

                // Without network-state permission the registration is skipped and tried again on
                // a later getInstance call, since the flag stays false.
                if (!instance.networkCallbackRegistered &&
                    TUUtilityFunctions.hasNetworkStatePermission()) {
                    NetworkRequest networkRequest = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build();
                    // If registration throws, the outer catch logs it and the flag stays false, so
                    // a later call retries.
                    instance.connectivityManager.
                            registerNetworkCallback(
                                    networkRequest,
                                    instance.networkCallback);
                    instance.networkCallbackRegistered = true;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
                               "Exception in TUWifimanager.getInstance() " + e, e);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public static void releaseNetworkCallback() {

        if (instance == null)
            return;

        // No ConnectivityManager means getInstance never reached the Android 12 branch with a
        // Context, so no callback can be registered and only the shared object is dropped.
        if (instance.connectivityManager == null) {
            instance = null;
            return;
        }

        // Unregistering a callback that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (instance.networkCallbackRegistered)
            instance.connectivityManager.unregisterNetworkCallback(instance.networkCallback);

        instance.connectivityManager = null;
        instance.networkCallback = null;
        instance.networkCallbackRegistered = false;

        // The next getInstance call builds a new object, fetching a new WifiManager and
        // registering a new callback.
        instance = null;
    }

    /**
     * Picks where the WifiInfo comes from: on Android 12 and later with STA concurrency for
     * local-only connections, the callback cache; otherwise the WifiManager, unless wifi-state
     * permission is missing. Any cached value may be null when no wifi capabilities change has
     * arrived yet.
     */
    public WifiInfo getConnectionInfo()
            throws TUWifiManagerException {
        try {
            boolean staConcurrency = true;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) { // i.e. Build.VERSION_CODES.S for Android 12
                staConcurrency = false;
            } else {
                // if device at SDK >= BUILD_VERSION_CODES.S, check if staConcurrency is supported
                if (!wifiManager.isStaConcurrencyForLocalOnlyConnectionsSupported())
                    staConcurrency = false;
            }

            if (staConcurrency) {

                return currentWifiInfo;

            } else {

                if (!TUUtilityFunctions.hasWifiStatePermission())
                    return currentWifiInfo;

                return wifiManager.getConnectionInfo();

            }
        } catch (NullPointerException ex) {
            // A missing WifiManager lands here as well; it is left as is, so only a later
            // getInstance with a Context can supply one.
            throw new TUWifiManagerException(
                    "Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
        } catch (Exception wifiEx) {
            // Clearing the WifiManager makes the next getInstance fetch a new one;
            // DeadSystemException is recognised by class name text, not by type.
            wifiManager = null;
            if (wifiEx.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(
                        "DeadSystemException was thrown by TUWifimanager.");
            } else {
                throw new TUWifiManagerException(
                        "An Exception was thrown by TUWifimanager. Exception: " +
                        wifiEx);
            }
        }
    }

    /**
     * Checks which WiFi bands the device supports.
     *
     * @return String of the band support values for 2.4 GHz, 5 GHz, 6 GHz and 60 GHz, in this
     * order. Bands that cannot be checked on the current API level stay NOT_PERFORMED.
     * @throws TUWifiManagerException thrown when the wifi manager is not correctly loaded.
     */
    @SuppressLint("DefaultLocale")
    public String getDeviceWifiBandsSupported()
            throws TUWifiManagerException {
        // Index 0 is 2.4 GHz, 1 is 5 GHz, 2 is 6 GHz and 3 is 60 GHz, and each starts as
        // NOT_PERFORMED.
        int[] bandSupportValues = new int[]{
                TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(),
                TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(),
                TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue(),
                TUEnums.WIFI_BAND_SUPPORT.NOT_PERFORMED.getValue()
        };

        int apiVersion = Build.VERSION.SDK_INT;

        try {
            bandSupportValues[1] = wifiManager.is5GHzBandSupported()
                                   ? TUEnums.WIFI_BAND_SUPPORT.SUPPORTED.getValue()
                                   : TUEnums.WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
            // is6GHzBandSupported exists only from R, so below R only the 5 GHz entry is filled,
            // for example [NOT_PERFORMED, SUPPORTED, NOT_PERFORMED, NOT_PERFORMED].
            if (apiVersion < Build.VERSION_CODES.R) {
                return TUUtilityFunctions.getArrayAsString(bandSupportValues);
            }

            bandSupportValues[2] =
                    wifiManager.is6GHzBandSupported()
                    ? TUEnums.WIFI_BAND_SUPPORT.SUPPORTED.getValue()
                    : TUEnums.WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();

            // Lower levels already returned, so this matches exactly R, where 2.4 GHz and 60 GHz
            // stay NOT_PERFORMED because their checks need S.
            if (apiVersion <= Build.VERSION_CODES.R) {
                return TUUtilityFunctions.getArrayAsString(bandSupportValues);
            }

            // only S and later
            bandSupportValues[0] =
                    wifiManager.is24GHzBandSupported()
                    ? TUEnums.WIFI_BAND_SUPPORT.SUPPORTED.getValue()
                    : TUEnums.WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
            bandSupportValues[3] =
                    wifiManager.is60GHzBandSupported()
                    ? TUEnums.WIFI_BAND_SUPPORT.SUPPORTED.getValue()
                    : TUEnums.WIFI_BAND_SUPPORT.UNSUPPORTED.getValue();
        } catch (NullPointerException ex) {
            throw new TUWifiManagerException(
                    "Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
        } catch (Exception wifiEx) {
            // The same error mapping as getConnectionInfo: the WifiManager is cleared on
            // non-NullPointerException failures so getInstance refetches it.
            wifiManager = null;
            if (wifiEx.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(
                        "DeadSystemException was thrown by TUWifimanager.");
            } else {
                throw new TUWifiManagerException(
                        "An Exception was thrown by TUWifimanager. Exception: " +
                        wifiEx);
            }
        }
        return TUUtilityFunctions.getArrayAsString(bandSupportValues);
    }

    /**
     * Checks if WifiManager is not null.
     *
     * @return boolean representing whether WifiManager is not null.
     */
    public boolean hasWifiManager() {
        return this.wifiManager != null;
    }

    @SuppressLint("MissingPermission")
    public List<ScanResult> getScanResults() throws TUWifiManagerException {
        try {
            // Uses the same error mapping, so a null WifiManager surfaces as a
            // TUWifiManagerException rather than a NullPointerException.
            return wifiManager.getScanResults();
        } catch (NullPointerException ex) {
            throw new TUWifiManagerException(
                    "Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
        } catch (Exception wifiEx) {
            wifiManager = null;
            if (wifiEx.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(
                        "DeadSystemException was thrown by TUWifimanager.");
            } else {
                throw new TUWifiManagerException(
                        "An Exception was thrown by TUWifimanager. Exception: " +
                        wifiEx);
            }
        }
    }

    public boolean is6GHzBandSupported()
            throws TUWifiManagerException {
        try {
            return wifiManager.is6GHzBandSupported();
        } catch (NullPointerException ex) {
            throw new TUWifiManagerException(
                    "Either a system WifiManager could not be retrieved, or NPE was thrown by a WifiManager function");
        } catch (Exception wifiEx) {
            wifiManager = null;
            if (wifiEx.getClass().toString().contains("DeadSystemException")) {
                throw new TUWifiManagerException(
                        "DeadSystemException was thrown by TUWifimanager.");
            } else {
                throw new TUWifiManagerException(
                        "An Exception was thrown by TUWifimanager. Exception: " +
                        wifiEx);
            }
        }
    }


    /**
     * Set the wifi manager.
     * For Unit testing only.
     *
     * @param wifiManager WifiManager to unit test.
     */
    public void setWifiManager(
            WifiManager wifiManager) {
        // Outside unit tests the WifiManager can only come from getInstance.
        if (!TNAT_INTERNAL_Globals.isJUnitTest()) {
            throw new UnsupportedOperationException();
        }

        this.wifiManager =
                wifiManager;
    }

    /**
     * For unit testing only.
     *
     * @param context Context of the current activity.
     */
    @SuppressLint("WifiManagerPotentialLeak")
    public TUWifiManager(
            final
            Context context) {
        // Builds a separate object that bypasses the shared instance and skips callback setup, and
        // is only allowed under unit tests.
        if (!TNAT_INTERNAL_Globals.isJUnitTest()) {
            throw new UnsupportedOperationException();
        }

        if (context == null) {
            throw new IllegalArgumentException();
        }

        this.wifiManager =
                (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
    }
}
