// Stand-in for Sentry Android's network callback (R8 name): tells the observer the provider's
// status whenever the default network changes.
package io.sentry.android.core.internal.util

import android.net.ConnectivityManager
import android.net.Network
import io.sentry.IConnectionStatusProvider
import io.sentry.IConnectionStatusProvider.IConnectionStatusObserver

class a_2(private val provider: IConnectionStatusProvider, private val observer: IConnectionStatusObserver) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = observer.a(provider.g())

    override fun onLost(network: Network) = observer.a(provider.g())
}
