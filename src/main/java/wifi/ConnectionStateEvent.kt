package wifi

/**
 * One Wi-Fi connection state change: NetworkInfo.State and NetworkInfo.DetailedState names.
 */
class ConnectionStateEvent(val timestamp: Long, val state: String, val detailedState: String)
