package mapviewmodel

import mapfilter.MapFilter

/**
 * What the map screen shows: the filter, when its data was last loaded (null: not loaded) and
 * whether a refresh is running.
 */
data class MapState(val filter: MapFilter, val loadedAt: Long?, val refreshing: Boolean)
