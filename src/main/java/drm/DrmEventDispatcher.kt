/*
 * Each method calls every listener in list order on the caller's thread, passing this dispatcher's
 * fixed window index and a period id that may be null. An empty list makes every call a no-op, and
 * an exception from one listener stops the rest from hearing that event.
 */
package drm

import network.state.MediaPeriodId

/** Hands each DRM event to the listeners under this dispatcher's window index and period id. */
class DrmEventDispatcher(
    val listeners: List<DrmSessionEventListener>,
    val windowIndex: Int,
    val mediaPeriodId: MediaPeriodId?
) {
    fun drmSessionAcquired(state: Int) = listeners.forEach { it.onDrmSessionAcquired(windowIndex, mediaPeriodId, state) }
    fun drmKeysLoaded() = listeners.forEach { it.onDrmKeysLoaded(windowIndex, mediaPeriodId) }
    fun drmSessionManagerError(error: Exception) =
        listeners.forEach { it.onDrmSessionManagerError(windowIndex, mediaPeriodId, error) }
    fun drmKeysRestored() = listeners.forEach { it.onDrmKeysRestored(windowIndex, mediaPeriodId) }
    fun drmSessionReleased() = listeners.forEach { it.onDrmSessionReleased(windowIndex, mediaPeriodId) }
}
