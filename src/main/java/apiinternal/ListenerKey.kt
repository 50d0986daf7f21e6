package apiinternal

/**
 * Identifies a registered listener by the listener and its type.
 */
data class ListenerKey(val listener: Any?, val listenerType: String?)
