// Stand-in for the media library's asynchronous codec adapter factory (renamed d_2): the codec
// reports its buffers on the callback thread [c] and is fed from the queueing thread [r].
package io.sentry.config

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import codec.MediaSourceRequest
import codec.MediaSourceResult
import java.io.IOException
import java.util.ArrayDeque

class d_2(val kind: Int) {

    @JvmField
    var c: (() -> HandlerThread)? = null

    @JvmField
    var r: (() -> HandlerThread)? = null

    /** Creates the codec, starts both threads, configures the codec in callback mode and starts it. */
    @Throws(IOException::class)
    fun b(request: MediaSourceRequest): MediaSourceResult {
        val codec = MediaCodec.createByCodecName(request.codecInfo.name)
        val callbackThread = c!!.invoke()
        val queueingThread = r!!.invoke()
        try {
            callbackThread.start()
            queueingThread.start()
            val adapter = AsyncCodec(codec, callbackThread, queueingThread)
            codec.setCallback(adapter, Handler(callbackThread.looper))
            codec.configure(request.mediaFormat, request.surface, request.crypto, 0)
            codec.start()
            return adapter
        } catch (e: RuntimeException) {
            codec.release()
            callbackThread.quit()
            queueingThread.quit()
            throw e
        }
    }

    /** A started codec in callback mode, with the buffer indices it has reported so far. */
    class AsyncCodec(val codec: MediaCodec, val callbackThread: HandlerThread, val queueingThread: HandlerThread) :
        MediaCodec.Callback(), MediaSourceResult {

        val inputBuffers = ArrayDeque<Int>()
        val outputBuffers = ArrayDeque<Int>()
        var error: MediaCodec.CodecException? = null
        var outputFormat: MediaFormat? = null

        @Synchronized
        override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
            inputBuffers.add(index)
        }

        @Synchronized
        override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
            // Drops info, unlike ExoPlayer's callback, which keeps each buffer's BufferInfo with
            // its index.
            outputBuffers.add(index)
        }

        @Synchronized
        override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
            error = e
        }

        @Synchronized
        override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
            // Only stored; ExoPlayer's callback also queues a format-change marker among the
            // output indices.
            outputFormat = format
        }
    }
}
