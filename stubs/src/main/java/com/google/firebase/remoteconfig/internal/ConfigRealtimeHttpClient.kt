// Stand-in for Remote Config's realtime HTTP client: [b] is true while a request is
// in flight, [c] counts the retries left, [o] keeps the backoff.
package com.google.firebase.remoteconfig.internal

import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Date
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigServerException
import v2.q_2
import app.telemetry.tasks.SwitchedTask
import java.net.URL
import org.json.JSONObject

class ConfigRealtimeHttpClient(@JvmField val o: ConfigMetadataClient) {

    @JvmField
    var b = false

    @JvmField
    var c = 8

    val listeners = ArrayList<ConfigUpdateListener>()

    var lastFailedConnection: Date? = null
        private set

    /** Opens the realtime stream at [url] and handles its response. */
    fun a(url: String): Task {
        val connection = try {
            // Sets no request method, headers or body, unlike Firebase's realtime request.
            Tasks.e(URL(url).openConnection())
        } catch (e: Exception) {
            q_2(null, e)
        }
        return connection.a(SwitchedTask(9, this, connection))
    }

    /** Starts auto-fetch on an open stream. */
    fun j(connection: HttpURLConnection): ConfigAutoFetch = ConfigAutoFetch(connection, listeners)

    /** Records a failed connection: one more failed stream, backed off for a minute per failure. */
    fun k(time: Date) {
        lastFailedConnection = time
        val failed = o.a.getInt("num_failed_realtime_streams", 0) + 1
        // The backoff grows linearly here: with 3 failures it ends 3 minutes after time. Firebase
        // backs off exponentially with random jitter.
        o.d(failed, Date(time.time + failed * 60_000L))
    }

    /** Uses up one retry; with none left, reports that the stream could not be reached. */
    @Synchronized
    fun h() {
        // Only counts down here; Firebase also schedules the next connection attempt after the
        // backoff.
        if (c > 0) c-- else g(FirebaseRemoteConfigServerException(0, FirebaseRemoteConfigException.Code.CONFIG_UPDATE_STREAM_ERROR.ordinal, "Unable to connect to the server."))
    }

    /** Reports [error] to every listener. */
    fun g(error: Exception) {
        for (listener in listeners) listener.onError(error)
    }

    companion object {

        /** Closes the response stream; the connection goes back to the pool, its error body still readable. */
        @JvmStatic
        fun b(connection: HttpURLConnection?) {
            try {
                connection?.inputStream?.close()
            } catch (e: java.io.IOException) {
                // an error status has no response stream
            }
        }

        /** Statuses worth retrying: timeouts, throttling and unavailable servers. */
        @JvmStatic
        fun d(status: Int): Boolean = status == 408 || status == 429 || status == 502 || status == 503 || status == 504

        /** The message of a JSON error body, or the body itself. */
        @JvmStatic
        fun f(stream: InputStream?): String {
            val body = stream?.bufferedReader()?.readText() ?: return ""
            return try {
                JSONObject(body).getJSONObject("error").getString("message")
            } catch (e: Exception) {
                body
            }
        }
    }
}
