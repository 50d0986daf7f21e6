/*
 * Registers network singletons with Injection, each built from other bindings such as Context and
 * DeviceSdk. NetworkStateMonitor serves several types, each through a different constructor, plus
 * a named wifiConnectionTiming instance, and c_2 is bound three times, told apart only by name.
 * The trigger bindings chain NetworkCallbackMonitor and NetworkEventStabiliser into whichever
 * NetworkTrigger the SDK level selects.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.SubscriptionManager

import app.location.ConnectivityReceiverTrigger
import app.location.NetworkCallbackTrigger
import app.location.NetworkStateRepository
import app.location.NetworkTrigger

import capabilities.NetworkCapabilitiesSource

import com.raltatia.sdk.common.measurements.base.SubscriptionInfoSource

import device.DeviceSdk

import injection.Injection
import android.net.wifi.WifiManager
import com.raltatia.sdk.common.measurements.base.ServiceStateTextParser
import com.raltatia.sdk.common.measurements.base.ServiceStateNrGetters
import fiveg.FiveGExtractors
import config.ConfigRepository
import io.sentry.internal.debugmeta.c_2
import permissions.PermissionGate

import io.sentry.android.core.AndroidLogger

import network.state.NetworkStateMonitor

import permissions.PermissionChecker

/**
 * Network definitions.
 */
val networkModule = Injection.module {
    // Built from the system ConnectivityManager, a new PermissionChecker for the context and the
    // shared DeviceSdk.
    single(NetworkCapabilitiesSource::class.java) {
        val context = get(Context::class.java)
        NetworkStateMonitor(
            context.getSystemService(ConnectivityManager::class.java), PermissionChecker(context), get(DeviceSdk::class.java), null
        )
    }
    // A separate monitor, built from DeviceSdk, a PermissionChecker and the system
    // SubscriptionManager.
    single(SubscriptionInfoSource::class.java) {
        val context = get(Context::class.java)
        NetworkStateMonitor(
            get(DeviceSdk::class.java), PermissionChecker(context), context.getSystemService(SubscriptionManager::class.java), null
        )
    }
    // Sentry's connection-status provider.
    single(io.sentry.IConnectionStatusProvider::class.java) {
        // Its own monitor, distinct from the ones above, built from Context, a new AndroidLogger
        // and a BuildInfoProvider.
        NetworkStateMonitor(get(Context::class.java), AndroidLogger(), io.sentry.android.core.BuildInfoProvider())
    }
    // The Wi-Fi connection-timing log.
    single(NetworkStateMonitor::class.java, "wifiConnectionTiming") { NetworkStateMonitor(16) }
    // Looked up by the name trafficStatTagger, since three c_2 bindings share one type.
    single(c_2::class.java, "trafficStatTagger") { c_2(get(DeviceSdk::class.java)) }
    single(FiveGExtractors::class.java) { FiveGExtractors(ServiceStateNrGetters(), ServiceStateTextParser(), get(DeviceSdk::class.java)) }
    // Depends on the FiveGExtractors binding just above and on ConfigRepository.
    single(c_2::class.java, "serviceStateMapper") { c_2(get(ConfigRepository::class.java), get(FiveGExtractors::class.java)) }
    // The generic constructors' kind numbers are not fixed by the code; this one takes an unused one.
    single(c_2::class.java, "dhcpInfo") {
        val context = get(Context::class.java)
        // The Wi-Fi service comes from the application context, and the nullable cast keeps a
        // missing service as null instead of throwing.
        c_2(8, context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?, PermissionGate(context))
    }
    // The network trigger: network callbacks from Android 7, connectivity broadcasts before.
    single(NetworkCallbackMonitor::class.java) {
        NetworkCallbackMonitor(get(Context::class.java).getSystemService(ConnectivityManager::class.java))
    }
    // One shared stabiliser with a 1000 ms quiet period, used by both kinds of trigger.
    single(NetworkEventStabiliser::class.java) { NetworkEventStabiliser(1000L) }
    single(NetworkTrigger::class.java) {
        val repository = get(NetworkStateRepository::class.java)
        val stabiliser = get(NetworkEventStabiliser::class.java)
        // Both branches get the same repository and stabiliser; only the callback branch resolves
        // NetworkCallbackMonitor.
        if (get(DeviceSdk::class.java).isAtLeastN()) {
            NetworkCallbackTrigger(repository, stabiliser, get(NetworkCallbackMonitor::class.java))
        } else {
            ConnectivityReceiverTrigger(repository, stabiliser, get(Context::class.java))
        }
    }
}
