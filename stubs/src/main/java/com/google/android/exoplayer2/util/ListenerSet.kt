// Stand-in for ExoPlayer's listener set (com.google.android.exoplayer2.util): the event that each
// listener is given, and the event that ends an iteration with the flags of the events it held.
package com.google.android.exoplayer2.util

/**
 * It is not generic and has no listener methods, unlike ExoPlayer's ListenerSet.
 */
class ListenerSet {

    interface Event {
        fun invoke(listener: Any?)
    }

    interface IterationFinishedEvent {
        fun c(listener: Any?, eventFlags: FlagSet)
    }
}
