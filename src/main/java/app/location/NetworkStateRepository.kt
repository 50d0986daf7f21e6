/*
 * Answers which kind of network is active and whether a given transport or network type is
 * connected, using ConnectivityManager. Both constructors fill the same eight untyped slots, but
 * the query methods cast connectivityManager and deviceSdk back to service types. They therefore
 * work only on objects built with the service constructor. getConnectionStatus uses the
 * capabilities path on API 23 and above and the deprecated NetworkInfo path below it.
 */
package app.location

import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.raltatia.sdk.common.measurements.base.CurrentWifiStatus
import data.ConnectionState
import device.DeviceSdk
import io.sentry.android.core.internal.debugmeta.a_2
import network.NetworkCallbackMonitor
import permissions.PermissionChecker
import privacy.IpAddressObfuscator
import java.util.ArrayList

class NetworkStateRepository {
    /**
     * These slots are typed Any? so both constructor layouts can share them; each use has to cast
     * back to the expected type.
     */
    private val deviceSdk: Any?
    private val wifiManager: Any?
    private val connectivityManager: Any?
    private val networkCallbackMonitor: Any?
    private val permissionChecker: Any?
    private val ipV4Obfuscator: Any?
    private val ipV6Obfuscator: Any?
    private val currentWifiStatus: Any?

    constructor(
        deviceSdk: DeviceSdk,
        wifiManager: WifiManager,
        connectivityManager: ConnectivityManager,
        networkCallbackMonitor: NetworkCallbackMonitor,
        permissionChecker: PermissionChecker,
        ipV4Obfuscator: IpAddressObfuscator,
        ipV6Obfuscator: IpAddressObfuscator,
        currentWifiStatus: CurrentWifiStatus
    ) {
        this.deviceSdk = deviceSdk
        this.wifiManager = wifiManager
        this.connectivityManager = connectivityManager
        this.networkCallbackMonitor = networkCallbackMonitor
        this.permissionChecker = permissionChecker
        this.ipV4Obfuscator = ipV4Obfuscator
        this.ipV6Obfuscator = ipV6Obfuscator
        this.currentWifiStatus = currentWifiStatus
    }

    // Second layout of the same eight slots, holding plain values instead of services.
    constructor(
        deviceSdk: String?,
        wifiManager: String?,
        connectivityManager: ArrayList<*>?,
        networkCallbackMonitor: String?,
        permissionChecker: String?,
        ipV4Obfuscator: String?,
        ipV6Obfuscator: String?,
        currentWifiStatus: a_2?
    ) {
        // Objects built this way make getActiveNetworkType and getConnectionStatus throw
        // ClassCastException, because these slots hold strings and a list.
        this.deviceSdk = deviceSdk
        this.wifiManager = wifiManager
        this.connectivityManager = connectivityManager
        this.networkCallbackMonitor = networkCallbackMonitor
        this.permissionChecker = permissionChecker
        this.ipV4Obfuscator = ipV4Obfuscator
        this.ipV6Obfuscator = ipV6Obfuscator
        this.currentWifiStatus = currentWifiStatus
    }

    @Suppress("DEPRECATION")
    fun getActiveNetworkType(): Int {
        // Returns -1 when there is no active network, which is the value formatNetworkType labels
        // as None.
        return (connectivityManager as ConnectivityManager).activeNetworkInfo?.type ?: -1
    }

    /**
     * networkCapability is used only on API 23 and above, as the transport passed to hasTransport,
     * and networkType is used only below that. A missing active network or null capabilities gives
     * UNKNOWN.
     */
    fun getConnectionStatus(networkCapability: Int, networkType: Int): ConnectionState {
        val connectivityManager = connectivityManager as ConnectivityManager
        return if ((deviceSdk as DeviceSdk).isApi23OrAbove()) {
            connectivityManager.activeNetwork
                .let { connectivityManager.getNetworkCapabilities(it) }
                ?.let { networkCapabilities ->
                    if (networkCapabilities.hasTransport(networkCapability)) {
                        ConnectionState.CONNECTED
                    } else {
                        ConnectionState.DISCONNECTED
                    }
                } ?: ConnectionState.UNKNOWN
        } else {
            @Suppress("DEPRECATION")
            connectivityManager.activeNetworkInfo?.let { networkInfo ->
                val connected = networkInfo.isConnected
                // Being connected on a different type counts as DISCONNECTED, not UNKNOWN: asking
                // for TYPE_WIFI while mobile data is connected returns DISCONNECTED.
                val isConnectedToType = networkInfo.type == networkType && connected
                when (isConnectedToType) {
                    true -> ConnectionState.CONNECTED
                    false -> ConnectionState.DISCONNECTED
                }
            } ?: ConnectionState.UNKNOWN
        }
    }

    companion object {
        /**
         * For example, TYPE_WIFI (1) gives "WIFI (1)" and 7 gives "Unknown type (7)".
         */
        @JvmStatic
        fun formatNetworkType(networkType: Int): String =
            when (networkType) {
                ConnectivityManager.TYPE_WIFI -> "WIFI ($networkType)"
                ConnectivityManager.TYPE_MOBILE -> "Mobile ($networkType)"
                -1 -> "None ($networkType)"
                else -> "Unknown type ($networkType)"
            }
    }
}
