/*
 * Holds a provider's enabled flag, fixed when the config is built.
 */
package sdk

class ProviderConfig(private val enabled: Boolean) {

    fun isEnabled(): Boolean = enabled
}
