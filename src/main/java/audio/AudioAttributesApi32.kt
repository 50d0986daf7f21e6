/*
 * Isolates setSpatializationBehavior, which exists only from API 32; call it there.
 */
package audio

import android.media.AudioAttributes

object AudioAttributesApi32 {
    @JvmStatic
    fun setSpatializationBehavior(builder: AudioAttributes.Builder, behavior: Int) {
        builder.setSpatializationBehavior(behavior)
    }
}
