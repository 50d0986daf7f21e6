// Stand-in for Sentry's app-start metrics (io.sentry:sentry-android-core): the application's
// onCreate span and the application registered for it.
package io.sentry.android.core.performance

import android.app.Application

class AppStartMetrics {

    /** The application's onCreate span. */
    val u = TimeSpan()

    var application: Application? = null

    fun f(application: Application) {
        this.application = application
    }

    companion object {
        private val instance = AppStartMetrics()

        @JvmStatic
        fun c(): AppStartMetrics = instance
    }
}
