// Stand-in for Sentry's JSON "next value" reader callback (renamed Y_2).
package io.sentry

interface Y_2 {
    fun g(): Any?
}
