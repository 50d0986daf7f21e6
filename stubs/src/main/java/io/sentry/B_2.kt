// Stand-in for Sentry's connection-status observer (R8 name): told the new status on each change.
package io.sentry

interface B_2 {
    fun a(status: A_2)
}
