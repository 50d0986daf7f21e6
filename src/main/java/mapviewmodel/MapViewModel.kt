/*
 * Holds the map screen's MapState and publishes every change as a StateEvent on states, while
 * filters carries chosen filter chips separately. Construction already calls reload, so states
 * holds a loaded, timestamped state before any observer attaches. Both LiveData fields are set
 * through value, so emitState and emitFilter must run on the main thread.
 */
package mapviewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import mapfilter.MapFilter

import mapsettings.MapDataProvider

import services.AppServices

/**
 * The map screen's state: the filter saved in the map preferences, reloaded on request.
 */
class MapViewModel(private val dataProvider: MapDataProvider, private val services: AppServices) : ViewModel() {

    val states = MutableLiveData<StateEvent>()

    val filters = MutableLiveData<FilterEvent>()

    var stateData = MapState(dataProvider.savedFilter(), null, false)
        private set

    init {
        reload()
    }

    fun resetState() {
        // Clears loadedAt without publishing; observers see the reset only with the next emitted
        // event.
        stateData = MapState(dataProvider.savedFilter(), null, false)
    }

    fun emitState(event: StateEvent) {
        states.value = event
    }

    fun setRefreshing(refreshing: Boolean) {
        stateData = stateData.copy(refreshing = refreshing)
        emitState(StateEvent(stateData))
        if (refreshing) {
            // reload immediately replaces the refreshing state with a non-refreshing one, so
            // observers get true and then false within one call.
            reload()
        }
    }

    fun currentFilter(): MapFilter = stateData.filter

    fun emitFilter(event: FilterEvent) {
        filters.value = event
    }

    fun reload() {
        // Every reload reads the saved filter again, so a filter stored after construction takes
        // effect here.
        stateData = MapState(dataProvider.savedFilter(), services.timeSource.now(), false)
        emitState(StateEvent(stateData))
    }

    class Factory(private val dataProvider: MapDataProvider, private val services: AppServices) : ViewModelProvider.Factory {
        /**
         * cast throws ClassCastException if modelClass is neither MapViewModel nor a supertype of
         * it.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(MapViewModel(dataProvider, services))!!
    }
}
