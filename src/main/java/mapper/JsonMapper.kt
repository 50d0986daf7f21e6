/*
 * Converts a DeviceConnection to a JSONObject and back under the keys connection_type,
 * network_name and connected_at. A null network name is written as JSON null and read back as
 * null, and a missing connection_type or connected_at makes reverseMap throw JSONException.
 */
package mapper

import android.view.View
import model.DeviceConnection
import org.json.JSONObject

/**
 * Merged class: the DeviceConnection JSON mapper, and the soft-keyboard controller of [view].
 */
class JsonMapper(@JvmField val view: View?) {
    fun map(connection: DeviceConnection): Any? = JSONObject()
        .put("connection_type", connection.connectionType)
        .put("network_name", connection.networkName ?: JSONObject.NULL)
        .put("connected_at", connection.connectedAt)

    fun reverseMap(json: JSONObject): Any? = DeviceConnection(
        json.getInt("connection_type"),
        if (json.isNull("network_name")) null else json.getString("network_name"),
        json.getLong("connected_at")
    )
}
