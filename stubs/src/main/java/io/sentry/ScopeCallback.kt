// Stand-in for Sentry's scope callback (io.sentry:sentry).
package io.sentry

interface ScopeCallback {
    fun f(scope: Scope)
}
