package app

import injection.Injection
import device.DeviceSdk
import events.EventRecorder
import io.sentry.hints.i_2
import io.sentry.internal.debugmeta.c_2

import tracker.TrackerService

/**
 * App-layer definitions.
 */
val appModule = Injection.module {
    single(TrackerService::class.java) { TrackerService() }
    single(DeviceSdk::class.java) { DeviceSdk() }
    single(i_2::class.java) { i_2() }
    single(EventRecorder::class.java) { EventRecorder() }
    // The generic constructors' kind numbers are not fixed by the code; this one takes an unused one.
    single(c_2::class.java, "eventRecorder") { c_2(7, get(EventRecorder::class.java), get(i_2::class.java)) }
}
