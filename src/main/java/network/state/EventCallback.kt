/*
 * Filters Sentry events by device: Build.MANUFACTURER is matched against the monitor's listener
 * list, and Build.ID against its callbacks list.
 */
package network.state

import android.os.Build
import io.sentry.BeforeSendCallback

/**
 * Sentry before-send callback (kind 1): drops the events of the devices that [monitor] blocks by
 * manufacturer or by build id, and lets the others through.
 */
class EventCallback(private val monitor: NetworkStateMonitor, val kind: Int) : BeforeSendCallback {

    override fun execute(event: Any?, hint: Any?): Any? {
        val manufacturers = monitor.listener as List<*>
        val buildIds = monitor.callbacks as List<*>
        // List membership is exact and case-sensitive; returning null makes Sentry drop the event.
        return if (Build.MANUFACTURER in manufacturers || Build.ID in buildIds) null else event
    }
}
