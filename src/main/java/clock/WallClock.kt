package clock

/**
 * A clock of the event store; [kind] tells which time it reads.
 */
class WallClock(@JvmField val kind: Int)
