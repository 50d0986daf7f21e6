package D7

import core.ContainerCore

import kotlin.reflect.KClass

/**
 * A scope of the container, named by its qualifier.
 */
class b_2(val qualifier: B7.a_2, val core: ContainerCore) {

    fun resolve(qualifier: Any?, parameters: Any?, type: KClass<*>): Any = core.registry.resolve(type.java, qualifier, parameters)
}
