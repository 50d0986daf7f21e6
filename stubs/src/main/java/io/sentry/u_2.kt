// Stand-in for Sentry's event hint (R8 name): named values that travel with a captured event.
package io.sentry

class u_2 {
    @JvmField val a = HashMap<String, Any?>()

    fun c(value: Any?, key: String) {
        a[key] = value
    }
}
