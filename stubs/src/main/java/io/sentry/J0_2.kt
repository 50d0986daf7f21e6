// Stand-in for Sentry's options configuration callback (renamed J0_2).
package io.sentry

interface J0_2 {
    fun e(options: SentryOptions)
}
