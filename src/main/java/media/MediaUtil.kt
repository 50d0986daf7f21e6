/*
 * sdkInt is read once, when the object is first used. trackTypeName names the MimeTypeUtil track
 * constants, and any other value, such as -1, becomes Unknown(-1).
 */
package media

import android.os.Build

/** Platform level and track-type names for the codec path. */
object MediaUtil {

    @JvmField
    val sdkInt: Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun trackTypeName(trackType: Int): String = when (trackType) {
        MimeTypeUtil.TRACK_AUDIO -> "Audio"
        MimeTypeUtil.TRACK_VIDEO -> "Video"
        MimeTypeUtil.TRACK_TEXT -> "Text"
        else -> "Unknown($trackType)"
    }
}
