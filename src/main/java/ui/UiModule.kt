/*
 * Registers UI singletons with Injection: the marker adapter named markerIcon, built over a view
 * inflated through a themed context, plus the map data provider and the app services, which take
 * the date-time repository.
 */
package ui

import injection.Injection
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import app.adapter.ComponentAdapter
import time.DateTimeRepository
import mapsettings.MapDataProvider
import meteor.test.and.grade.internet.connection.speed.R
import services.AppServices

/**
 * UI definitions.
 */
val uiModule = Injection.module {
    // The generic constructors' kind numbers are not fixed by the code; this one takes an unused one.
    // The marker view's AppCompat text view needs the app's theme, which the Application context lacks.
    single(ComponentAdapter::class.java, "markerIcon") {
        val themed = ContextThemeWrapper(get(Context::class.java), R.style.AppTheme)
        // A null parent leaves the inflated view attached to no hierarchy.
        ComponentAdapter(LayoutInflater.from(themed).inflate(R.layout.marker_view, null), 11)
    }
    // The map-and-stats screen's dependencies.
    single(MapDataProvider::class.java) { MapDataProvider() }
    single(AppServices::class.java) { AppServices(get(DateTimeRepository::class.java)) }
}
