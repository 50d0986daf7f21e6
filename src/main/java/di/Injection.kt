/*
 * scopeOf returns the root scope of the global container and throws IllegalStateException while
 * GlobalContainer.container is still null, so the container must be started first.
 */
package di

import app.koin.scope.ContainerScope

import androidx.fragment.app.Fragment

import global.GlobalContainer

/**
 * The container scope of an Android component. A component without a scope of its own resolves
 * from the root scope of the started container, the one that injection.Injection resolves from.
 */
object Injection {

    @JvmStatic
    fun scopeOf(@Suppress("UNUSED_PARAMETER") component: Fragment): ContainerScope {
        val core = GlobalContainer.container ?: throw IllegalStateException("The container has not been started")
        return core.scopeRegistry.rootScopeInstance
    }
}
