/*
 * module builds a new Module and runs the declaration on it at once. get throws
 * IllegalStateException until GlobalContainer.container is set, and it returns the raw instance
 * without a cast.
 */
package injection

import definitions.Module

import global.GlobalContainer

/**
 * Declares modules and resolves instances from the started container.
 */
object Injection {

    @JvmStatic
    fun module(declaration: Module.() -> Unit): Module = Module().apply(declaration)

    @JvmStatic
    fun get(type: Class<*>, qualifier: Any?, parameters: Any?): Any {
        val core = GlobalContainer.container ?: throw IllegalStateException("The container has not been started")
        return core.registry.resolve(type, qualifier, parameters)
    }
}
