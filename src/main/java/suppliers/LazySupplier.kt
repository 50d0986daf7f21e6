/*
 * Asks its provider once, on first use, and keeps the instance.
 */
package suppliers

import providers.InstanceProvider

/** Asks its provider once, on first use, and keeps the instance. */
class LazySupplier(private val provider: InstanceProvider) {
    /**
     * Lazy's default mode is synchronized, so concurrent first calls still call the provider only
     * once. A null result is cached too.
     */
    private val instance by lazy { provider.get() }

    fun get(): Any? = instance
}
