package adapter

import android.media.MediaCodec
import codec.MediaSourceResult

/** A started codec that is fed and drained on the calling thread. */
class CodecSource(val codec: MediaCodec) : MediaSourceResult
