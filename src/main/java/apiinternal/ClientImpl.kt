/*
 * Gathers what a Play services client's states share: context, API clients keyed by API,
 * availability checker, a lock with its condition and the replaceable current state.
 */
package apiinternal

import android.content.Context
import api.ApiClient
import app.adapter.ComponentAdapter
import availability.AvailabilityChecker
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * A Play services API client's shared state: its API clients, its current state (disconnected at
 * first) and the lock and condition that state changes use.
 */
class ClientImpl(
    @JvmField val context: Context,
    @JvmField val clients: Map<Any?, ApiClient>,
    @JvmField val availability: AvailabilityChecker
) {
    @JvmField val owner = ClientOwner()
    @JvmField val lock: Lock = ReentrantLock()
    /**
     * Made from lock, so awaiting or signalling it requires holding lock.
     */
    @JvmField val condition: Condition = lock.newCondition()
    @JvmField val clientSettings: Any? = null
    @JvmField val apiOptionalMap: Any? = null
    @JvmField val clientBuilder: Any? = null

    /**
     * Declared last, so every field above is already set when ComponentAdapter receives this.
     */
    @JvmField
    var state: ClientState = ComponentAdapter(this, 3)
}
