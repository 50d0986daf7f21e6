// Stand-in for ExoPlayer's analytics collector (com.google.android.exoplayer2.analytics): sends each
// event to its listeners, then tells them which events the iteration held, with the event times in [u].
package com.google.android.exoplayer2.analytics

import android.util.SparseArray
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import playerevents.PlayerEventTime

class DefaultAnalyticsCollector {

    @JvmField
    val u = SparseArray<PlayerEventTime>()

    val listeners = ArrayList<AnalyticsListener>()

    /** Sends event [flag] at [eventTime] to every listener. */
    fun send(flag: Int, eventTime: PlayerEventTime, event: ListenerSet.Event) {
        u.put(flag, eventTime)
        for (listener in listeners) event.invoke(listener)
    }

    /** Ends an iteration: every listener gets the flags of the events sent in it. */
    fun flush(flags: FlagSet, finished: ListenerSet.IterationFinishedEvent) {
        for (listener in listeners) finished.c(listener, flags)
        u.clear()
    }
}
