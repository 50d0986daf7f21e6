/*
 * Keeps one process-wide instance that, on API levels above TIRAMISU, registers one network
 * callback for cellular networks that have internet capability. Availability, loss and cellular
 * capability changes all call checkConnectivity, which hands the change to the helper only while
 * the app is in the background. initializeAndRegisterNetworkCallback creates the callback, gets
 * the manager and registers at most once each. releaseNetworkCallback unregisters and drops the
 * instance, so the next call to initialize starts fresh.
 */
package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

public class TUCellConnectivityManagerCompat34 {

    private static final String TAG = "TUCellIConnectivityManagerCompat34";

    /**
     * Created lazily by initializeAndRegisterNetworkCallback and set back to null by
     * releaseNetworkCallback.
     */
    private static TUCellConnectivityManagerCompat34 instance;

    private ConnectivityManager connectivityManager = null;
    private ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Keeps the same callback object from being registered a second time on repeated initialize
     * calls; it is cleared only on release.
     */
    private boolean networkCallbackRegistered = false;

    private TUCellConnectivityManagerCompat34() {}

    /**
     * Does nothing at API 33 and below, or while the app is not in the background.
     */
    private static void checkConnectivity(Context applicationContext) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            if (TNAT_SDK_BackgroundCheck.isBackground()) {
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "NETWORK CALLBACK RECEIVED - HANDLE CONNECTION", null);
                TNAT_SDK_Helper.handleNotSameConnection();
            }
        }
    }

    /**
     * A null context returns the instance without registering anything, and a later call with a
     * context can still register. On older API levels nothing is registered and the manager stays
     * null.
     */
    public static TUCellConnectivityManagerCompat34 initializeAndRegisterNetworkCallback(final Context context) {
        if (instance == null) {
            instance = new TUCellConnectivityManagerCompat34();
        }
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "null Context passed to getInstance", null);
            return instance;
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                if (instance.networkCallback == null) {
                    // The callback captures the context of the call that created it. Later calls
                    // reuse it, so their contexts are not used by the callbacks.
                    instance.networkCallback = new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            checkConnectivity(context);
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            checkConnectivity(context);
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            // Capability changes trigger a check when they are the cellular
                            // network's.
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                checkConnectivity(context);
                            }
                        }
                    };
                }
                if (instance.connectivityManager == null) {
                    instance.connectivityManager = context.getSystemService(ConnectivityManager.class);
                }
                // The flag is set only after registerNetworkCallback returns. If registration
                // throws, the catch logs the error and the next call tries again.
                if (!instance.networkCallbackRegistered) {
                    NetworkRequest nr = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .build();
                    instance.connectivityManager.registerNetworkCallback(nr, instance.networkCallback);
                    instance.networkCallbackRegistered = true;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Exception in TUCellInfoManager.getInstance() " + e.getMessage(), e);
        }
        return instance;
    }

    /**
     * When no manager was ever obtained, nothing was registered, so only the instance is dropped.
     * Otherwise the callback is unregistered if it was registered, and all state is reset before
     * the instance is dropped.
     */
    @SuppressLint("NewApi")
    public static void releaseNetworkCallback() {
        if (instance == null) { return; }
        if (instance.connectivityManager == null) { instance = null; return; }
        if (instance.networkCallbackRegistered)
            instance.connectivityManager.unregisterNetworkCallback(instance.networkCallback);
        instance.connectivityManager = null;
        instance.networkCallback = null;
        instance.networkCallbackRegistered = false;
        instance = null;
    }
}
