/*
 * Pairs a feature name with its version, which version() reads.
 */
package client

/** A feature that a remote service offers, at a version. */
class Feature(val name: String, private val version: Long) {

    fun version(): Long = version
}
