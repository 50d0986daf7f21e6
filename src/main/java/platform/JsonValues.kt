package platform

import org.json.JSONObject

/**
 * Optional JSON values: null when the key is missing or null; a value of the wrong type throws
 * JSONException.
 */
object JsonValues {
    @JvmStatic
    fun optIntOrNull(json: JSONObject, key: String): Int? = if (json.isNull(key)) null else json.getInt(key)

    @JvmStatic
    fun optLongOrNull(json: JSONObject, key: String): Long? = if (json.isNull(key)) null else json.getLong(key)

    @JvmStatic
    fun optStringOrNull(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)
}
