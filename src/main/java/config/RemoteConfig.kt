package config

/**
 * The remote configuration held by the config repository (io.sentry.Z0_2).
 */
class RemoteConfig(@JvmField val cellConfig: CellConfig = CellConfig()) {
    class CellConfig(@JvmField val nrConfig: NrConfig = NrConfig())

    /**
     * pattern finds the NR state in a ServiceState's text; its first group is the state.
     */
    class NrConfig(@JvmField val pattern: String = "nrState\\s*=\\s*(\\w+)")
}
