package timing

/**
 * The event store's uptime clock; [kind] tells which time it reads.
 */
class MonotonicClock(@JvmField val kind: Int)
