package registry

/**
 * The registry of components whose instances c_2 kind 14 keeps.
 */
class ComponentRegistry
