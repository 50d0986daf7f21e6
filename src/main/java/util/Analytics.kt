/*
 * Records a user action through the injected event recorder: the action names the event, screen
 * and label go in as SCREEN and LABEL parameters, and the injected date-time repository supplies
 * the time.
 */
package util

import analytics.AnalyticsEvent
import analytics.EventParam

import events.EventRecorder

import injection.Injection

import time.DateTimeRepository

/**
 * Tracks a screen's user action: an analytics event named after the action, handed to the app's
 * event recorder.
 */
object Analytics {

    @JvmStatic
    fun trackEvent(screen: String, action: String, label: String) {
        val recorder = Injection.get(EventRecorder::class.java, null, null) as EventRecorder
        val time = (Injection.get(DateTimeRepository::class.java, null, null) as DateTimeRepository).now()
        recorder.record(AnalyticsEvent(action, arrayOf(EventParam(screen, "SCREEN"), EventParam(label, "LABEL")), time, 0))
    }
}
