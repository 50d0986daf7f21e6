// Stand-in for Sentry's transaction (io.sentry:sentry), of which the app reads the name.
package io.sentry

interface ITransaction {
    fun getName(): String?
}
