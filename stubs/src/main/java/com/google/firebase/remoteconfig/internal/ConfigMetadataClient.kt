// Stand-in for Remote Config's metadata client: the settings file [a] under lock [b].
package com.google.firebase.remoteconfig.internal

import android.content.SharedPreferences
import java.util.Date

class ConfigMetadataClient(@JvmField val a: SharedPreferences) {

    @JvmField
    val b = Any()

    /** Records the failed realtime stream count and when the backoff ends. */
    fun d(numFailedStreams: Int, backoffEnd: Date) {
        synchronized(b) {
            a.edit().putInt("num_failed_realtime_streams", numFailedStreams)
                .putLong("realtime_backoff_end_time_in_millis", backoffEnd.time).apply()
        }
    }

    companion object {
        /** No backoff. */
        @JvmField
        val f = Date(-1L)
    }
}
