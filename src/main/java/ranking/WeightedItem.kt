/*
 * Pairs a weight with the key of the group the item is ranked in.
 */
package ranking

/** An item ranked by its weight within the group named by its key. */
class WeightedItem(private val key: String, val weight: Double) {

    fun groupKey(): String = key
}
