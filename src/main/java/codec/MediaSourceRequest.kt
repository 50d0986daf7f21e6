package codec

import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface

/** What a codec is opened with: which codec, for which track, and how it is configured. */
class MediaSourceRequest(
    val codecInfo: MediaCodecInfo,
    val format: TrackFormat,
    val mediaFormat: MediaFormat?,
    val surface: Surface?,
    val crypto: MediaCrypto?
)
