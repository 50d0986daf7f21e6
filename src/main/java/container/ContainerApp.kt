/*
 * Pairs a new, empty ContainerCore with an override flag that starts as true.
 */
package container

import core.ContainerCore

/**
 * A container being set up; definitions may override earlier ones unless [allowOverride] is off.
 */
class ContainerApp(@Suppress("UNUSED_PARAMETER") kind: Int) {

    val core = ContainerCore()

    var allowOverride = true
}
