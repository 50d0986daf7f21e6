/*
 * Two uses share this class: apply turns a session event into UTF-8 JSON bytes, and
 * onDisplayChanged stores the reported refresh rate.
 */
package callbacks

import android.view.Display
import org.json.JSONObject
import sessions.SessionEvent

/**
 * Merged callback: kind 14 encodes session events as JSON bytes for their transport; as a display
 * listener it keeps the refresh rate of the display last reported.
 */
class MultiCallback(private val owner: Any?, private val kind: Int) {
    @JvmField
    var refreshRate = 0f

    fun apply(event: SessionEvent): ByteArray =
        JSONObject().put("session_id", event.sessionId).put("timestamp_us", event.timestampUs)
            .toString().toByteArray(Charsets.UTF_8)

    fun onDisplayChanged(display: Display?) {
        // A null display resets the stored rate to 0.
        refreshRate = display?.refreshRate ?: 0f
    }
}
