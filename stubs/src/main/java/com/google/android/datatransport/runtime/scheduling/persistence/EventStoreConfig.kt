// Stand-in for datatransport's event store config (transport-runtime): [b] is the most events a batch loads.
package com.google.android.datatransport.runtime.scheduling.persistence

/**
 * The library's config also holds the storage size, timeout and clean-up age limits.
 */
class EventStoreConfig(@JvmField val b: Int)
