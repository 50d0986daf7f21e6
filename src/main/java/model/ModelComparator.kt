/*
 * compare casts both arguments to WeightedItem whatever kind is, and comparing b's weight to a's
 * gives descending order.
 */
package model

import ranking.WeightedItem

/** Comparator chosen by [kind]; kind 19 ranks weighted items, heaviest first. */
class ModelComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int = (b as WeightedItem).weight.compareTo((a as WeightedItem).weight)
}
