/*
 * The actor's fields are cast in place: listener must be the BufferedChannel, callbacks the
 * AtomicInteger count, and logger the consumer function.
 */
package datastore

import channels.BufferedChannel
import network.state.NetworkStateMonitor
import java.util.concurrent.atomic.AtomicInteger

/**
 * The actor's consumer loop: takes the messages from the actor's channel and hands each to the
 * consumer in logger, until the count of offered messages drops to 0.
 */
class ActorLoop(private val actor: NetworkStateMonitor, private val continuation: Any?) : Runnable {
    override fun run() {
        val channel = actor.listener as BufferedChannel
        val remaining = actor.callbacks as AtomicInteger
        val consumer = actor.logger as (ActorMessage) -> Unit
        // A message is handled before the test, so a count of 3 gives three passes; counts added
        // in the meantime extend this same loop.
        do {
            consumer(channel.poll() as ActorMessage)
        } while (remaining.decrementAndGet() != 0)
    }
}
