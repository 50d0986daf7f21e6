/*
 * trackTypeOf compares the text before the first slash, case-sensitively: video/avc gives
 * TRACK_VIDEO, while Video/avc or null gives TRACK_UNKNOWN.
 */
package media

/** Track type of a MIME type, from its top-level type. */
object MimeTypeUtil {

    const val TRACK_UNKNOWN = -1
    const val TRACK_AUDIO = 1
    const val TRACK_VIDEO = 2
    const val TRACK_TEXT = 3

    @JvmStatic
    fun trackTypeOf(mimeType: String?): Int = when (mimeType?.substringBefore('/')) {
        "audio" -> TRACK_AUDIO
        "video" -> TRACK_VIDEO
        "text" -> TRACK_TEXT
        else -> TRACK_UNKNOWN
    }
}
