/*
 * Declares the app layer's definitions: four built with no arguments, then one named eventRecorder
 * whose constructor takes the event recorder and date-time repository from the same container.
 */
package app

import injection.Injection
import device.DeviceSdk
import events.EventRecorder
import time.DateTimeRepository
import io.sentry.internal.debugmeta.c_2

import tracker.TrackerService

/**
 * App-layer definitions.
 */
val appModule = Injection.module {
    single(TrackerService::class.java) { TrackerService() }
    single(DeviceSdk::class.java) { DeviceSdk() }
    single(DateTimeRepository::class.java) { DateTimeRepository() }
    single(EventRecorder::class.java) { EventRecorder() }
    // The generic constructors' kind numbers are not fixed by the code; this one takes an unused one.
    single(c_2::class.java, "eventRecorder") { c_2(7, get(EventRecorder::class.java), get(DateTimeRepository::class.java)) }
}
