/*
 * A payload with the priority it is sent at.
 */
package transport

class Event(@JvmField val payload: Any?, @JvmField val priority: Priority)
