// Stand-in for Sentry's before-send callback: gives the event to send, or null to drop it.
package io.sentry

interface BeforeSendCallback {
    fun execute(event: Any?, hint: Any?): Any?
}
