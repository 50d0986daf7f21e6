// Stand-in for Sentry's time span (io.sentry:sentry-android-core) as the app-start metrics use
// it: start and stop uptimes in milliseconds (0 = not yet) and a description.
package io.sentry.android.core.performance

class TimeSpan {

    var s = 0L

    var t = 0L

    var c: String? = null

    fun d(uptimeMillis: Long) {
        s = uptimeMillis
    }

    /** Started and not stopped. */
    fun a(): Boolean = s != 0L && t == 0L
}
