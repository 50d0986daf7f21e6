/*
 * When run, passes the error to the dispatcher's s if set; otherwise does nothing.
 */
package audio

import io.sentry.internal.debugmeta.c_2

/**
 * Tells the dispatcher's listener of an audio event; kind 1 is an audio sink error.
 */
class AudioEventTask(private val eventDispatcher: c_2, private val error: Exception, private val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        (eventDispatcher.s as ((Exception) -> Unit)?)?.invoke(error)
    }
}
