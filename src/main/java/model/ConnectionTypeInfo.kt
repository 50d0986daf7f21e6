package model

/**
 * A connection's network type and subtype, as ConnectivityManager reports them.
 */
class ConnectionTypeInfo(@JvmField val type: Int, @JvmField val subtype: Int)
