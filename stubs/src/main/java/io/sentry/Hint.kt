// Stand-in for Sentry's event hint (io.sentry:sentry): named values that travel with a captured event.
package io.sentry

class Hint {
    @JvmField val a = HashMap<String, Any?>()

    fun c(value: Any?, key: String) {
        a[key] = value
    }
}
