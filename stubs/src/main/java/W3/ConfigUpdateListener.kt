// Stand-in for Remote Config's config update listener.
package W3

interface ConfigUpdateListener {
    fun onUpdate(keys: String)
    fun onError(error: Exception)
}
