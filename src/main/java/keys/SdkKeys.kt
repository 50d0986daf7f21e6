/*
 * Both keys start null; @Volatile makes a key set on one thread visible to readers on any other.
 */
package keys

/**
 * The keys that the app selected for the measurement SDK.
 */
object SdkKeys {

    @Volatile
    var clientKey: String? = null

    @Volatile
    var apiKey: String? = null
}
