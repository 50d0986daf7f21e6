package transport

/**
 * Makes transports that send events to a backend.
 */
interface TransportFactory
