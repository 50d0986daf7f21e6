package D7

import core.ContainerCore

/**
 * A scope of the container, named by its qualifier.
 */
class b_2(val qualifier: B7.a_2, val core: ContainerCore)
