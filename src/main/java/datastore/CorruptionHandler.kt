/*
 * Handles a CorruptionError and returns whatever value it decides on, possibly null.
 */
package datastore

interface CorruptionHandler {
    fun handle(error: CorruptionError): Any?
}
