/*
 * The sender's listener must hold a LinkedBlockingDeque of messages and its logger a Messenger or
 * null, or the casts in run throw ClassCastException.
 */
package messaging

import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import network.state.NetworkStateMonitor
import java.util.concurrent.LinkedBlockingDeque

/**
 * Sends the newest message of each code to the service Messenger in the sender's logger, oldest
 * first. Without a service, or when sending fails, the messages go back to the sender's queue.
 */
class SendMessagesTask(
    private val sender: NetworkStateMonitor,
    private val messages: ArrayList<Message>,
    private val continuation: Any?
) : Runnable {
    override fun run() {
        // distinct keeps the codes in first-seen order. A code for which findLatestMessage returns
        // null sends nothing, and the remaining messages are ordered by their when timestamps.
        val latest = messages.map { it.what }.distinct()
            .mapNotNull { NetworkStateMonitor.findLatestMessage(sender, messages, it) }
            .sortedBy { it.getWhen() }
        val queue = sender.listener as LinkedBlockingDeque<Message>
        for (message in latest) {
            // Read again for each message, so a Messenger set partway through the loop takes the
            // remaining messages.
            val service = sender.logger as Messenger?
            try {
                if (service == null) queue.offer(message) else service.send(message)
            } catch (e: RemoteException) {
                // offer appends at the tail, so a failed message queues behind any messages
                // already waiting.
                queue.offer(message)
            }
        }
    }
}
