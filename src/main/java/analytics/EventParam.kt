/*
 * Pairs a parameter key with a value of any type, which may be null.
 */
package analytics

class EventParam(@JvmField val value: Any?, @JvmField val key: String)
