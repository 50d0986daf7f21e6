/*
 * Isolates setAllowedCapturePolicy, which exists only from API 29; call it there.
 */
package audio

import android.media.AudioAttributes

object AudioAttributesApi29 {
    @JvmStatic
    fun setAllowedCapturePolicy(builder: AudioAttributes.Builder, policy: Int) {
        builder.setAllowedCapturePolicy(policy)
    }
}
