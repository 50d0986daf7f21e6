package ui

import injection.Injection
import android.content.Context
import android.view.LayoutInflater
import app.adapter.ComponentAdapter
import meteor.test.and.grade.internet.connection.speed.R

/**
 * UI definitions.
 */
val uiModule = Injection.module {
    // The generic constructors' kind numbers are not fixed by the code; this one takes an unused one.
    single(ComponentAdapter::class.java, "markerIcon") {
        ComponentAdapter(LayoutInflater.from(get(Context::class.java)).inflate(R.layout.marker_view, null), 11)
    }
}
