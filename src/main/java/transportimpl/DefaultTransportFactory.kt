/*
 * Makes inner transports that all write into this factory's sent list. Each schedule call encodes
 * a SessionEvent with the transformer, queues the bytes under the transport's name and reports the
 * outcome to the callback.
 */
package transportimpl

import callbacks.IndexedCallback
import callbacks.MultiCallback
import sessions.SessionEvent
import transport.Encoding
import transport.Event
import transport.TransportFactory

/**
 * Transports that encode each event and queue the bytes, by transport name, for the backend.
 */
class DefaultTransportFactory : TransportFactory {
    @JvmField
    val sent = ArrayList<Pair<String, ByteArray>>()

    fun getTransport(name: String, encoding: Encoding, transformer: MultiCallback): Transport =
        Transport(name, encoding, transformer)

    inner class Transport(@JvmField val name: String, @JvmField val encoding: Encoding, private val transformer: MultiCallback) {
        fun schedule(event: Event, callback: IndexedCallback) {
            val error = try {
                // The payload must be a SessionEvent. A wrong type throws ClassCastException,
                // which the catch turns into the error.
                val bytes = transformer.apply(event.payload as SessionEvent)
                synchronized(sent) { sent.add(name to bytes) }
                null
            } catch (e: Exception) {
                e
            }
            // Called exactly once per schedule: with null after a successful queue, otherwise with
            // the exception.
            callback.onSchedule(error)
        }
    }
}
