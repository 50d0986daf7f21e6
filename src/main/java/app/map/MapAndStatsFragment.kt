/*
 * Builds one chip per MapFilter, wires chips and the two action buttons to click listeners, and
 * renders the view model's filter and state streams into the chips and a status line; the view
 * model is made on first use from DependencyResolver results.
 */
package app.map

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import java.text.DateFormat
import java.util.ArrayList
import java.util.Date

import mapfilter.FilterChip
import mapfilter.MapFilter

import mapsettings.MapDataProvider

import mapviewmodel.FilterEvent
import mapviewmodel.MapViewModel

import meteor.test.and.grade.internet.connection.speed.R

import services.AppServices

/**
 * The map-and-stats screen: its filter chips, the refresh and settings actions and the state of
 * the chosen filter.
 */
class MapAndStatsFragment : Fragment(R.layout.fragment_map_and_stats) {

    /**
     * lazy takes the resolver as its initializer, so it is called once, on first read of value.
     */
    private val mapDataProvider = lazy(DependencyResolver(this, 0))

    private val appServices = lazy(DependencyResolver(this, 1))

    private val viewModel by lazy {
        val owner = DependencyResolver(this, 2)() as ViewModelStoreOwner
        val factory = MapViewModel.Factory(mapDataProvider.value as MapDataProvider, appServices.value as AppServices)
        // ViewModelProvider returns the owner's stored MapViewModel if there is one, so the
        // factory builds only a new one.
        ViewModelProvider(owner, factory).get(MapViewModel::class.java)
    }

    fun mapViewModel(): MapViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val chipRow = view.findViewById<LinearLayout>(R.id.map_filter_chips)
        val chips = ArrayList<FilterChip>()
        for (type in MapFilter.values()) {
            // Inflating against chipRow without attaching gives the label row layout params;
            // addView attaches it next.
            val label = layoutInflater.inflate(R.layout.view_filter_chip, chipRow, false) as TextView
            label.text = type.name
            chipRow.addView(label)
            // Chips follow MapFilter.values() order, so a chip's position equals its filter's
            // ordinal.
            chips.add(FilterChip(type, label))
        }
        for (position in chips.indices) {
            chips[position].label.setOnClickListener(FilterClickListener(this, chips, position))
        }
        view.findViewById<View>(R.id.map_refresh).setOnClickListener(ActionClickListener(this, 0))
        view.findViewById<View>(R.id.map_settings).setOnClickListener(ActionClickListener(this, 1))

        val status = view.findViewById<TextView>(R.id.map_status)
        val mapViewModel = mapViewModel()
        mapViewModel.filters.observe(viewLifecycleOwner) { event ->
            event.chip.label.setBackgroundResource(R.drawable.chip_background_selected)
        }
        mapViewModel.states.observe(viewLifecycleOwner) { event ->
            val state = event.state
            // Refreshing wins over loadedAt: refreshing false with loadedAt null shows the filter
            // line, then the not-loaded text.
            status.text = getString(R.string.map_filter, state.filter.name) + "\n" + when {
                state.refreshing -> getString(R.string.map_refreshing)
                state.loadedAt == null -> getString(R.string.map_not_loaded)
                else -> getString(R.string.map_loaded_at, DateFormat.getTimeInstance().format(Date(state.loadedAt)))
            }
        }
        // Every MapFilter has a chip, so first finds the current filter's chip, which is then
        // shown selected.
        mapViewModel.emitFilter(FilterEvent(chips.first { it.type == mapViewModel.currentFilter() }))
    }
}
