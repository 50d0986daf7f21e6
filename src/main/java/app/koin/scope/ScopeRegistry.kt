package app.koin.scope

import D7.b_2

import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of scopes, created with the root scope already registered.
 */
class ScopeRegistry(_koin: core.ContainerCore) {

    val rootScopes = HashSet<B7.a_2>()

    val rootScopeInstance: b_2

    init {
        val scopes = ConcurrentHashMap<String, b_2>()
        rootScopeInstance = b_2(rootScope, _koin)
        rootScopes.add(rootScope)
        scopes["_root_"] = rootScopeInstance
    }

    companion object {
        /**
         * Shared companion value, so every registry registers the same root scope id instance.
         */
        val rootScope = B7.a_2("_root_")
    }
}
