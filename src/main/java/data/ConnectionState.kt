/*
 * A three-valued connection status: connected, disconnected or unknown.
 */
package data

enum class ConnectionState {
    CONNECTED,
    DISCONNECTED,
    UNKNOWN
}
