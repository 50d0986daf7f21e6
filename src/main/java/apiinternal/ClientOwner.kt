/*
 * Starts with no required scopes; the read-only set is replaced as a whole, not changed in place.
 */
package apiinternal

/**
 * The API client as its users see it: the scopes that its connection must grant.
 */
class ClientOwner {
    @JvmField
    var requiredScopes: Set<Any?> = emptySet()
}
