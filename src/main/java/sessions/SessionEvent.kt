/*
 * A session identifier with its timestamp in microseconds.
 */
package sessions

class SessionEvent(@JvmField val sessionId: String, @JvmField val timestampUs: Long)
