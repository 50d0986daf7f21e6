/*
 * Contract for reading the device's codecs by position and checking what each supports, secure
 * playback included; string and capabilities arguments may be null.
 */
package codec

import android.media.MediaCodecInfo

/** The device's codec list and what its codecs support. */
interface CodecQuery {
    fun isCompatible(): Boolean
    fun codecCount(): Int
    fun getCodecInfo(position: Int): MediaCodecInfo
    fun supportsCodec(codecName: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean
    fun isSecurePlaybackSupported(feature: String?, mimeType: String?, capabilities: MediaCodecInfo.CodecCapabilities?): Boolean
}
