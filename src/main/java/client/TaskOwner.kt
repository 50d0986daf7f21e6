/*
 * Reports a remote service's features and proxy; either may be null.
 */
package client

/** Client of a remote service: the features it offers and its binder proxy. */
interface TaskOwner {
    fun availableFeatures(): List<Feature>?
    fun remoteService(): Any?
}
