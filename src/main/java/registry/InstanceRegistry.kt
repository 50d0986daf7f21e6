/*
 * Stores definitions in one concurrent map keyed by each definition's key. loadModules fills the
 * map. resolve looks up a definition by class and qualifier and asks it for an instance, and
 * createEagerInstances builds the ones marked for start-up. Load the modules before resolving,
 * because a missing key makes resolve throw.
 */
package registry

import core.ContainerCore

import definitions.Definition
import definitions.Module

import java.util.concurrent.ConcurrentHashMap

import loglevel.LogLevel

/**
 * The container's definitions by class and qualifier.
 */
class InstanceRegistry(private val core: ContainerCore) {

    /**
     * Shared with any code that holds the registry; one key holds one definition.
     */
    val instances = ConcurrentHashMap<String, Definition>()

    /**
     * A definition for a class already held replaces it only when [allowOverride] is set.
     */
    fun loadModules(modules: List<Module>, allowOverride: Boolean) {
        // Later modules win over earlier ones. A throw partway through leaves the definitions
        // loaded so far in the map.
        for (module in modules) {
            for (definition in module.definitions) {
                val key = definition.key
                if (instances.containsKey(key)) {
                    if (!allowOverride) {
                        // With override off, a repeated key stops the whole load with
                        // IllegalStateException.
                        throw IllegalStateException("Already existing definition for '$key'")
                    }
                    core.logger.log(LogLevel.WARNING, "(+) override index '$key'")
                }
                instances[key] = definition
            }
        }
    }

    fun resolve(type: Class<*>, qualifier: Any?, parameters: Any?): Any {
        // Only the key that Definition.key builds from this type and qualifier is found. For
        // example, a definition loaded with a qualifier is not found when the qualifier passed
        // here is null.
        val definition = instances[Definition.key(type, qualifier)]
            ?: throw IllegalStateException("No definition found for class '${type.name}'" + (qualifier?.let { " and qualifier '$it'" } ?: ""))
        // Whether this call creates a new instance or returns a kept one is decided by the
        // definition.
        return definition.get(core, parameters)
    }

    fun createEagerInstances() {
        // ConcurrentHashMap gives no iteration order, so eager instances must not rely on one
        // being built before another.
        for (definition in instances.values) {
            if (definition.createdAtStart) {
                // Eager creation passes no parameters.
                definition.get(core, null)
            }
        }
    }
}
