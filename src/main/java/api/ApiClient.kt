/*
 * Each client states the minimum services version it needs and can be disconnected.
 */
package api

/**
 * A client of a Play services API.
 */
interface ApiClient {
    fun minVersion(): Int

    fun disconnect()
}
