/*
 * Resolves the Context through Injection on every call and opens the private map_preferences file,
 * which Android keeps as one cached instance per name.
 */
package mapsettings

import android.content.Context
import android.content.SharedPreferences

import injection.Injection

/**
 * The map screen's preferences file.
 */
object MapPreferences {

    @JvmStatic
    fun getSharedPreferences(): SharedPreferences =
        (Injection.get(Context::class.java, null, null) as Context).getSharedPreferences("map_preferences", Context.MODE_PRIVATE)
}
