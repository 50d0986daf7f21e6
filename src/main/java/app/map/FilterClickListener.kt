/*
 * Applies the clicked filter chip unless it is already the current filter. The type's value is
 * saved under pref_map_filter, every chip is reset to the default background and white text, and
 * the chip of that type is tracked, emitted as a filter event and followed by a reload.
 */
package app.map

import mapfilter.FilterChip
import mapsettings.MapPreferences
import mapviewmodel.FilterEvent
import meteor.test.and.grade.internet.connection.speed.R
import util.Analytics

import android.graphics.Color
import android.view.View

import java.util.ArrayList

class FilterClickListener(private val fragment: MapAndStatsFragment, private val filters: ArrayList<FilterChip>, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val mapViewModel = fragment.mapViewModel()
        val clickedFilter = filters[position].type
        if (mapViewModel.currentFilter() != clickedFilter) {
            val editor = MapPreferences.getSharedPreferences().edit()
            editor.putInt("pref_map_filter", clickedFilter.value)
            editor.apply()

            for (filter in filters) {
                filter.label.setBackgroundResource(R.drawable.chip_background)
                filter.label.setTextColor(Color.WHITE)
                // If several chips share the clicked type, each of them tracks, emits and reloads
                // once.
                if (clickedFilter == filter.type) {
                    Analytics.trackEvent("map_and_stats_fragment", "filter_map", clickedFilter.name)
                    mapViewModel.emitFilter(FilterEvent(filter))
                    mapViewModel.reload()
                }
            }
        }
    }
}
