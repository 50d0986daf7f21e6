/*
 * Holds the registry that loads definitions and makes instances, the scope registry, and a logger
 * that starts silent. loadModules passes the modules and the override flag to the registry, then
 * makes the eager instances only when asked; createEagerInstances may also be called on its own
 * later.
 */
package core

import app.koin.scope.ScopeRegistry

import definitions.Module

import logger.Logger

import logging.ConsoleLogger

import loglevel.LogLevel

import registry.InstanceRegistry

/**
 * The dependency-injection container: loads modules, resolves instances by class, makes the eager
 * ones. Its logger shows nothing until it is replaced.
 */
class ContainerCore {

    var logger: Logger = ConsoleLogger(LogLevel.NONE, 0)

    val registry = InstanceRegistry(this)

    val scopeRegistry = ScopeRegistry(this)

    fun loadModules(modules: List<Module>, allowOverride: Boolean, createEagerInstances: Boolean) {
        registry.loadModules(modules, allowOverride)
        if (createEagerInstances) {
            createEagerInstances()
        }
    }

    fun createEagerInstances() {
        registry.createEagerInstances()
    }

    /**
     * type.cast throws ClassCastException when the resolved instance is not a T.
     */
    fun <T : Any> get(type: Class<T>, qualifier: Any? = null, parameters: Any? = null): T =
        type.cast(registry.resolve(type, qualifier, parameters))
}
