/*
 * Hands the reported features, possibly null, and the MockService proxy to TaskOwner callers.
 */
package app.diagnostics

import client.Feature
import client.TaskOwner

/** Client of the remote location service: the features it reported and its binder proxy. */
class MockModeClient(private val features: List<Feature>?, private val service: MockService) : TaskOwner {

    override fun availableFeatures(): List<Feature>? = features

    override fun remoteService(): Any? = service
}
