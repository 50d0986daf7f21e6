/*
 * The type is first read at construction; each onNetworkChanged gives the stabiliser the same
 * settled runnable, which compares the current type with the last one seen and calls checkTrigger
 * only on a difference.
 */
package app.location

import model.TriggerEvent
import model.TriggerType
import network.NetworkEventStabiliser
import trigger.TaskTrigger

/**
 * Fires its task when the active network type has changed once the network events have settled.
 */
abstract class NetworkTrigger(
    private val networkStateRepository: NetworkStateRepository,
    private val networkEventStabiliser: NetworkEventStabiliser
) : TaskTrigger() {

    override val triggers = listOf(TriggerEvent.NETWORK_CHANGED)

    override val trigger = TriggerType.NETWORK_CHANGED_TRIGGER

    @Volatile
    private var networkType = networkStateRepository.getActiveNetworkType()

    private val settled = Runnable {
        val type = networkStateRepository.getActiveNetworkType()
        // So a change that reverts before settling fires nothing.
        if (type != networkType) {
            networkType = type
            checkTrigger()
        }
    }

    fun onNetworkChanged() {
        networkEventStabiliser.stabilise(settled)
    }
}
