/*
 * One stored key with its value, which may be null.
 */
package entity

class KeyValueEntry(@JvmField val key: String, @JvmField val value: String?)
