package network

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.SubscriptionManager

import capabilities.NetworkCapabilitiesSource

import com.raltatia.sdk.common.measurements.base.SubscriptionInfoSource

import device.DeviceSdk

import injection.Injection

import io.sentry.android.core.AndroidLogger

import network.state.NetworkStateMonitor

import permissions.PermissionChecker

/**
 * Network definitions.
 */
val networkModule = Injection.module {
    single(NetworkCapabilitiesSource::class.java) {
        val context = get(Context::class.java)
        NetworkStateMonitor(
            context.getSystemService(ConnectivityManager::class.java), PermissionChecker(context), DeviceSdk(), null
        )
    }
    single(SubscriptionInfoSource::class.java) {
        val context = get(Context::class.java)
        NetworkStateMonitor(
            DeviceSdk(), PermissionChecker(context), context.getSystemService(SubscriptionManager::class.java), null
        )
    }
    // Sentry's connection-status provider.
    single(io.sentry.C_2::class.java) {
        NetworkStateMonitor(get(Context::class.java), AndroidLogger(), io.sentry.android.core.A_2())
    }
    // The Wi-Fi connection-timing log.
    single(NetworkStateMonitor::class.java, "wifiConnectionTiming") { NetworkStateMonitor(16) }
}
