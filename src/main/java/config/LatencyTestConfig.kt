/*
 * Holds a latency test's settings as immutable fields that Java reads directly, without getters.
 */
package config

class LatencyTestConfig(
    @JvmField val testServers: List<String>,
    @JvmField val packetSizeBytes: Int,
    @JvmField val packetCount: Int,
    @JvmField val timeoutMs: Long,
    @JvmField val packetDelayMs: Int,
    @JvmField val defaultServer: String
)
