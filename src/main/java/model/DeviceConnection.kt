package model

/**
 * A network connection the device made: its type, the network's name and when it connected.
 */
class DeviceConnection(@JvmField val connectionType: Int, @JvmField val networkName: String?, @JvmField val connectedAt: Long)
