/*
 * savedFilter reads pref_map_filter from the map preferences, giving ALL when the key is unset or
 * its value is unknown.
 */
package mapsettings

import mapfilter.MapFilter

/**
 * The map screen's saved settings.
 */
class MapDataProvider {

    fun savedFilter(): MapFilter = MapFilter.of(MapPreferences.getSharedPreferences().getInt("pref_map_filter", MapFilter.ALL.value))
}
