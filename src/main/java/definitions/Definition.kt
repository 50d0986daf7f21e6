/*
 * create runs with the resolving container as its receiver, so get inside a declaration looks up
 * in that same container.
 */
package definitions

import core.ContainerCore

/**
 * How the container makes an instance of [type]: a single is made once and kept, and one marked
 * [createdAtStart] is made when the container starts.
 */
class Definition(
    val type: Class<*>,
    val qualifier: Any?,
    val createdAtStart: Boolean,
    private val create: ContainerCore.(Any?) -> Any
) {
    private var instance: Any? = null

    // The container that made [instance]: a single is kept per container, not across containers.
    private var owner: ContainerCore? = null

    val key: String
        get() = key(type, qualifier)

    /**
     * Synchronized, so concurrent first lookups build the instance only once; a container other
     * than the owner builds a new instance and takes ownership.
     */
    @Synchronized
    fun get(core: ContainerCore, parameters: Any?): Any =
        instance.takeIf { owner === core } ?: core.create(parameters).also { instance = it; owner = core }

    companion object {
        /**
         * A null qualifier and an empty one give the same key: the class name followed by a colon.
         */
        fun key(type: Class<*>, qualifier: Any?): String = type.name + ":" + (qualifier ?: "")
    }
}
