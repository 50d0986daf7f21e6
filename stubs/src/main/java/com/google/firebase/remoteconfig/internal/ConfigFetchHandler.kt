// Stand-in for Remote Config's fetch handler: gives the cached config while it is
// fresh, else fetches [url] with the custom headers. [g] holds the fetch metadata.
package com.google.firebase.remoteconfig.internal

import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import app.telemetry.tasks.SwitchedTask
import org.json.JSONObject
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import v2.q_2

class ConfigFetchHandler(@JvmField val g: ConfigMetadataClient, private val url: String) {

    /** Fetches unless [cached] is fresh (no minimum interval here), then records the fetch status. */
    fun fetch(cached: Task, headers: HashMap<String, String>): Task =
        cached.a(SwitchedTask(7, this, headers)).a(SwitchedTask(8, this, Date()))

    fun b(cached: Task, minimumFetchIntervalSeconds: Long, headers: Map<*, *>): Any? {
        val lastFetch = g.a.getLong("last_fetch_time_in_millis", -1L)
        if (cached.j() && lastFetch >= 0 && System.currentTimeMillis() - lastFetch < minimumFetchIntervalSeconds * 1000) {
            return cached
        }
        return try {
            // A plain request with no body; Firebase posts the instance data as a JSON body.
            val connection = URL(url).openConnection() as HttpURLConnection
            for ((key, value) in headers) connection.setRequestProperty(key.toString(), value.toString())
            try {
                // No throttle end time is recorded here; Firebase records a backoff and refuses
                // fetches until it ends.
                if (connection.responseCode == 429) return q_2(null, FirebaseRemoteConfigFetchThrottledException("Fetch was throttled."))
                if (connection.responseCode != 200) {
                    return q_2(null, FirebaseRemoteConfigServerException(connection.responseCode, 0, ConfigRealtimeHttpClient.f(connection.errorStream)))
                }
                q_2(ConfigContainer(JSONObject(connection.inputStream.bufferedReader().readText()), Date()), null)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            q_2(null, e)
        }
    }
}
