package store

import clock.WallClock
import naming.PackageNameProvider
import timing.MonotonicClock

/**
 * The event store with its clocks, limits, schema and package name.
 */
class PersistedEventStore(
    @JvmField val wallClock: WallClock,
    @JvmField val uptimeClock: MonotonicClock,
    @JvmField val config: StoreConfig,
    @JvmField val schema: StoreSchema?,
    @JvmField val packageName: PackageNameProvider?
)
