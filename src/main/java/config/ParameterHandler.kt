/*
 * Holds the activated and defaults templates and offers static lookups on them. Listeners receive
 * each read key together with its template.
 */
package config

import android.util.Log

/**
 * Reads remote-config parameters from the activated template, then the defaults, and tells
 * listeners which activated parameters were read.
 */
class ParameterHandler(@JvmField val activatedCache: ConfigContainer?, @JvmField val defaultsCache: ConfigContainer?) {
    @JvmField
    val listeners = ArrayList<(String, ConfigContainer?) -> Unit>()

    fun callListeners(key: String, configs: ConfigContainer?) {
        // Copies the list under its lock and calls the listeners outside it, so a listener can add
        // or remove listeners without blocking or a concurrent-modification error.
        synchronized(listeners) { listeners.toList() }.forEach { it(key, configs) }
    }

    companion object {
        @JvmStatic
        fun getStringFromCache(cache: ConfigContainer?, key: String): String? =
            cache?.configs?.let { if (it.has(key)) it.getString(key) else null }

        @JvmStatic
        fun getConfigsFromCache(cache: ConfigContainer?): ConfigContainer? = cache

        @JvmStatic
        fun logMissingParameter(key: String, type: String) {
            Log.w("FirebaseRemoteConfig", "No value of type '$type' exists for parameter key '$key'.")
        }
    }
}
