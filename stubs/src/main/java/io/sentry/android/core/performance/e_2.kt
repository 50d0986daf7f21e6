// Stand-in for Sentry's app-start metrics (io.sentry:sentry-android-core), under the name the
// app's code calls: the application's onCreate span and the application registered for it.
package io.sentry.android.core.performance

import android.app.Application

class e_2 {

    /** The application's onCreate span. */
    val u = TimeSpan()

    var application: Application? = null

    fun f(application: Application) {
        this.application = application
    }

    companion object {
        private val instance = e_2()

        @JvmStatic
        fun c(): e_2 = instance
    }
}
