// Stand-in for Sentry Android's network callback (R8 name): tells the observer the provider's
// status whenever the default network changes.
package io.sentry.android.core.internal.util

import android.net.ConnectivityManager
import android.net.Network
import io.sentry.B_2
import io.sentry.C_2

class a_2(private val provider: C_2, private val observer: B_2) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) = observer.a(provider.g())

    override fun onLost(network: Network) = observer.a(provider.g())
}
