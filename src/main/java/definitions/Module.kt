/*
 * Definitions are appended in declaration order, and two with the same key are both kept here.
 */
package definitions

import core.ContainerCore

/**
 * A list of definitions that the container loads together.
 */
class Module {

    val definitions = ArrayList<Definition>()

    fun <T : Any> single(
        type: Class<T>,
        qualifier: Any? = null,
        createdAtStart: Boolean = false,
        create: ContainerCore.(Any?) -> T
    ) {
        definitions.add(Definition(type, qualifier, createdAtStart, create))
    }
}
