/*
 * A remote call that sets mock mode on a client and then reports to a completion object.
 */
package remote

/** Remote call that sets the location service's mock mode on [client] and completes [completion]. */
interface TaskMockModeSetter {
    fun setMockMode(client: Any?, completion: Any?)
}
