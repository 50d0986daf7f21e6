// Stand-in for Remote Config's config update listener.
package com.google.firebase.remoteconfig

interface ConfigUpdateListener {
    /**
     * Receives a raw stream line here; Firebase passes a ConfigUpdate.
     */
    fun onUpdate(keys: String)
    fun onError(error: Exception)
}
