/*
 * Builds a root ContainerScope for the given core at construction and records its qualifier, the
 * shared companion rootScope named "_root_", in rootScopes.
 */
package app.koin.scope

import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of scopes, created with the root scope already registered.
 */
class ScopeRegistry(_koin: core.ContainerCore) {

    val rootScopes = HashSet<ScopeQualifier>()

    val rootScopeInstance: ContainerScope

    init {
        val scopes = ConcurrentHashMap<String, ContainerScope>()
        rootScopeInstance = ContainerScope(rootScope, _koin)
        rootScopes.add(rootScope)
        scopes["_root_"] = rootScopeInstance
    }

    companion object {
        val rootScope = ScopeQualifier("_root_")
    }
}
