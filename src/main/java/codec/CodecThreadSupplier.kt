/*
 * Supplies a new, unstarted HandlerThread on each call, named "Codec:" plus the track type's name,
 * then ":callback" when which is 0 and ":queueing" for any other value.
 */
package codec

import android.os.HandlerThread
import media.MediaUtil

/** Makes a codec's callback thread ([which] 0) or queueing thread (1), named after the track type. */
class CodecThreadSupplier(private val trackType: Int, private val which: Int) : () -> HandlerThread {

    override fun invoke(): HandlerThread =
        HandlerThread("Codec:" + MediaUtil.trackTypeName(trackType) + if (which == 0) ":callback" else ":queueing")
}
