/*
 * Resolves a type by its Java class, with the given qualifier and parameters, through the core
 * registry.
 */
package app.koin.scope

import core.ContainerCore

import kotlin.reflect.KClass

/**
 * A scope of the container, named by its qualifier.
 */
class ContainerScope(val qualifier: ScopeQualifier, val core: ContainerCore) {

    fun resolve(qualifier: Any?, parameters: Any?, type: KClass<*>): Any = core.registry.resolve(type.java, qualifier, parameters)
}
