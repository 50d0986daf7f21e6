/*
 * Nested settings with defaults at every level, so RemoteConfig() alone gives a complete config:
 * cell settings carry the NR pattern, and data settings carry the location limits.
 */
package config

/**
 * The remote configuration that ConfigRepository holds.
 */
class RemoteConfig(
    @JvmField val cellConfig: CellConfig = CellConfig(),
    @JvmField val dataConfig: DataConfig = DataConfig()
) {
    class CellConfig(@JvmField val nrConfig: NrConfig = NrConfig())

    /**
     * pattern finds the NR state in a ServiceState's text; its first group is the state.
     */
    class NrConfig(@JvmField val pattern: String = "nrState\\s*=\\s*(\\w+)")

    /**
     * With the defaults, a new location must lie 100 m from the last one, and a location stays
     * valid for 300000 ms, which is five minutes.
     */
    class DataConfig(@JvmField val locationConfig: LocationConfig = LocationConfig())

    /**
     * minDistance: metres a new location must be from a task's last one to count as improved;
     * maxAgeMs: how long a location stays valid.
     */
    class LocationConfig(@JvmField val minDistance: Float = 100f, @JvmField val maxAgeMs: Long = 300_000L)
}
