package transportimpl

import callbacks.IndexedCallback
import callbacks.MultiCallback
import sessions.SessionEvent
import transport.Encoding
import transport.Event
import transport.TransportFactory

/**
 * Transports that encode each event and keep the bytes for their backend, in order.
 */
class DefaultTransportFactory : TransportFactory {
    fun getTransport(name: String, encoding: Encoding, transformer: MultiCallback): Transport =
        Transport(name, encoding, transformer)

    class Transport(@JvmField val name: String, @JvmField val encoding: Encoding, private val transformer: MultiCallback) {
        @JvmField
        val sent = ArrayList<ByteArray>()

        fun schedule(event: Event, callback: IndexedCallback) {
            val error = try {
                sent.add(transformer.apply(event.payload as SessionEvent))
                null
            } catch (e: Exception) {
                e
            }
            callback.onSchedule(error)
        }
    }
}
