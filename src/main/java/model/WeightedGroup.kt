package model

import ranking.WeightedItem

/** Items that share one group key, in ranked order. */
data class WeightedGroup(val label: String, val items: List<WeightedItem>)
