// Stand-in for Sentry's transaction (renamed O_2).
package io.sentry

open class O_2(private val name: String?) {
    fun getName(): String? = name
}
