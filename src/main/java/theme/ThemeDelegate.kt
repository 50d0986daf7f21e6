/*
 * Keeps the night mode in AppCompatDelegate and tracks live delegates by weak reference. Lock
 * delegatesLock for every access to activeDelegates.
 */
package theme

import androidx.appcompat.app.AppCompatDelegate
import androidx.collection.ArraySet

import java.lang.ref.WeakReference

/**
 * A screen's theme delegate. The default night mode is AppCompat's, so that the AppCompat screens
 * follow it too; live delegates are held by weak reference.
 */
abstract class ThemeDelegate {

    companion object {
        /**
         * Stores nothing here; both reading and writing go to AppCompatDelegate.
         */
        var defaultNightMode: Int
            get() = AppCompatDelegate.getDefaultNightMode()
            set(value) = AppCompatDelegate.setDefaultNightMode(value)

        val delegatesLock = Any()

        /**
         * A WeakReference equals only itself, so every registration adds a new element. A
         * reference whose screen has been collected stays in the set with a null referent, so
         * readers must skip nulls.
         */
        val activeDelegates = ArraySet<WeakReference<ThemeDelegate>>()
    }
}
