// Stand-in for datatransport's event store config: [b] is the most events a batch loads.
package U0

class StoreConfig(@JvmField val b: Int)
