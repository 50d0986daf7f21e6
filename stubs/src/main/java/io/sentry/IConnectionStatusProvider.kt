// Stand-in for Sentry's connection-status provider interface (io.sentry:sentry), with its status enum
// and observer.
package io.sentry

interface IConnectionStatusProvider {
    /** Stops telling [observer] of changes. */
    fun N(observer: IConnectionStatusObserver)

    /** Starts telling [observer] of changes; false when that cannot be done. */
    fun n(observer: IConnectionStatusObserver): Boolean

    /** The current connection status. */
    fun g(): ConnectionStatus

    /** The connection type ("wifi", "cellular", "ethernet") or null. */
    fun x(): String?

    enum class ConnectionStatus { CONNECTED, DISCONNECTED, NO_PERMISSION, UNKNOWN }

    /** Told the new status on each change. */
    interface IConnectionStatusObserver {
        fun a(status: ConnectionStatus)
    }
}
