/*
 * An IllegalStateException that carries only a message and no cause.
 */
package channels

class ClosedSendChannelException(message: String) : IllegalStateException(message)
