/*
 * Trigger for screen-on and screen-off events, with a helper that reads the current screen state
 * from PowerManager.
 */
package app.location

import android.os.Build
import android.os.PowerManager
import device.DeviceSdk
import model.TriggerEvent
import model.TriggerType
import trigger.TaskTrigger

class ScreenStateTrigger(
    private val deviceSdk: DeviceSdk,
    private val powerManager: PowerManager
) : TaskTrigger() {

    override val triggers: List<TriggerEvent> = listOf(
        TriggerEvent.SCREEN_ON,
        TriggerEvent.SCREEN_OFF
    )

    override val trigger: TriggerType = TriggerType.SCREEN_STATE_TRIGGER

    /**
     * The SDK level comes from deviceSdk rather than Build.VERSION, so that object alone decides
     * between deprecated isScreenOn below API 20 and isInteractive from API 20 on.
     */
    fun isScreenOn(): Boolean = when {
        deviceSdk.sdkInt < Build.VERSION_CODES.KITKAT_WATCH -> @Suppress("DEPRECATION")
        powerManager.isScreenOn
        else -> powerManager.isInteractive
    }
}
