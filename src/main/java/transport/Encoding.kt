/*
 * Names the encoding a transport uses.
 */
package transport

class Encoding(@JvmField val name: String)
