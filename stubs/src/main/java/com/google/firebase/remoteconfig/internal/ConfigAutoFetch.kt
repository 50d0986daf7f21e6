// Stand-in for Remote Config's realtime auto-fetch: reads the stream's update messages and hands
// each to the listeners.
package com.google.firebase.remoteconfig.internal

import com.google.firebase.remoteconfig.ConfigUpdateListener
import java.net.HttpURLConnection

class ConfigAutoFetch(private val connection: HttpURLConnection, private val listeners: List<ConfigUpdateListener>) {

    /** Listens until the stream ends. */
    fun h() {
        // Lines go on raw; Firebase parses each and fetches first.
        connection.inputStream.bufferedReader().forEachLine { line ->
            if (line.isNotBlank()) for (listener in listeners) listener.onUpdate(line)
        }
    }
}
