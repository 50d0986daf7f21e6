/*
 * Callbacks for a DRM session, each tagged with a window index and a period id that may be null;
 * the acquired callback also carries an int state.
 */
package drm

import network.state.MediaPeriodId

/** Receives the DRM session events of a media source's periods. */
interface DrmSessionEventListener {
    fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int)
    fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaPeriodId?)
    fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, error: Exception)
    fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaPeriodId?)
    fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaPeriodId?)
}
