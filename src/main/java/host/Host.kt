/*
 * Holds the HostHandler given at construction, and the field cannot be reassigned.
 */
package host

class Host(@JvmField val handler: HostHandler)
