/*
 * Settings for choosing test servers: a general latency threshold and one threshold per network
 * generation, a selection method name, and separate download, upload and latency server lists.
 */
package config

class ServerSelectionConfig(
    @JvmField val latencyThreshold: Int,
    @JvmField val latencyThreshold2g: Int,
    @JvmField val latencyThreshold2gp: Int,
    @JvmField val latencyThreshold3g: Int,
    @JvmField val latencyThreshold3gp: Int,
    @JvmField val latencyThreshold4g: Int,
    @JvmField val selectionMethod: String,
    @JvmField val downloadServers: List<String>,
    @JvmField val uploadServers: List<String>,
    @JvmField val latencyServers: List<String>
)
