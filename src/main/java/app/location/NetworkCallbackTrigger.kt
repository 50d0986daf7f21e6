/*
 * A network trigger fed by NetworkCallbackMonitor instead of a broadcast receiver. Assigning a
 * task adds this object as a monitor listener, assigning null removes it, and no duplicate check
 * is made here.
 */
package app.location

import network.NetworkCallbackMonitor
import network.NetworkEventStabiliser
import task.TriggerListener

class NetworkCallbackTrigger(
    networkStateRepository: NetworkStateRepository,
    private val networkEventStabiliser: NetworkEventStabiliser,
    private val networkCallbackMonitor: NetworkCallbackMonitor
) : NetworkTrigger(
    networkStateRepository,
    networkEventStabiliser
) {
    override var currentTask: TriggerListener? = null
        set(task) {
            field = task
            when (task) {
                null -> networkCallbackMonitor.removeListener(this)
                else -> networkCallbackMonitor.addListener(this)
            }
        }
}
