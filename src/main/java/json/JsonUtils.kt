/*
 * Null-aware helpers over org.json: putOptional leaves the key out entirely for a null value, and
 * each reader checks isNull first, which is true for a missing key or JSON null. Only a present
 * value reaches the typed getter, which still throws JSONException if the value cannot be
 * converted.
 */
package json

import org.json.JSONObject

/** Optional JSON values: null is never written, and a missing key or JSON null reads as null. */
object JsonUtils {

    @JvmStatic
    fun putOptional(json: JSONObject, key: String, value: Any?) {
        if (value != null) json.put(key, value)
    }

    @JvmStatic
    fun optStringOrNull(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)

    /**
     * Read as a double and then narrowed, so digits beyond float precision are lost.
     */
    @JvmStatic
    fun optFloatOrNull(json: JSONObject, key: String): Float? = optDoubleOrNull(json, key)?.toFloat()

    @JvmStatic
    fun optIntOrNull(json: JSONObject, key: String): Int? = if (json.isNull(key)) null else json.getInt(key)

    @JvmStatic
    fun optDoubleOrNull(json: JSONObject, key: String): Double? = if (json.isNull(key)) null else json.getDouble(key)

    @JvmStatic
    fun optLongOrNull(json: JSONObject, key: String): Long? = if (json.isNull(key)) null else json.getLong(key)
}
