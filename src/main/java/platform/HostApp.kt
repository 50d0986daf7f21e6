/*
 * Holds the app context and builds the key that names this installation's persisted files from the
 * app's name and id.
 */
package platform

import android.content.Context

/**
 * The host app instance that installation data belongs to: its context and the key that names
 * its persisted files.
 */
class HostApp(@JvmField val context: Context, private val name: String, private val appId: String) {
    // This program never deletes its host app, so it is always active.
    fun ensureActive() {}

    /**
     * The two parts are joined with a plus sign, so name "app" and appId "x1" give "app+x1".
     */
    fun persistenceKey(): String = "$name+$appId"
}
