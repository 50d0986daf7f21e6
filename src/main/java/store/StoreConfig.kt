/*
 * Holds the event store's limits; only the DEFAULT instance exists.
 */
package store

/**
 * The event store's limits; the store uses the default ones.
 */
class StoreConfig private constructor() {
    companion object {
        @JvmField
        val DEFAULT = StoreConfig()
    }
}
