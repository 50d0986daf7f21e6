/*
 * Volatile, so a container set on one thread is seen by every other thread.
 */
package global

import core.ContainerCore

/**
 * The started container that the whole process resolves from.
 */
object GlobalContainer {

    @Volatile
    var container: ContainerCore? = null
}
