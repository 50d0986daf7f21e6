/*
 * Wraps an AppCompatDelegate, registers itself as live when constructed and hands day/night work
 * to AppCompat. applyDayNight ignores both of its flags.
 */
package theme

import androidx.appcompat.app.AppCompatDelegate

import java.lang.ref.WeakReference

/**
 * The theme delegate of an AppCompat screen; it is live from its creation.
 */
class ThemeDelegateImpl(private val delegate: AppCompatDelegate) : ThemeDelegate() {

    init {
        // Locks so that the add does not race with other readers or writers of the shared set.
        synchronized(delegatesLock) {
            activeDelegates.add(WeakReference(this))
        }
    }

    /**
     * Applies the current night mode to the screen; AppCompat recreates it when the mode changed.
     */
    @Suppress("UNUSED_PARAMETER")
    fun applyDayNight(allowRecreation: Boolean, isLocalNightModeChange: Boolean): Boolean = delegate.applyDayNight()
}
