// Stand-in for Sentry's scope callback (renamed E0_2).
package io.sentry

interface E0_2 {
    fun f(scope: D0_2)
}
