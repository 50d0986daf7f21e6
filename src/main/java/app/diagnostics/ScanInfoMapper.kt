/*
 * Singleton that opens media codecs, converts StreamInput into StreamInfo, sends a mock-mode
 * request carrying the int 1, and copies Wi-Fi scan information elements into size-limited base64
 * records. On API 31 and above, codec opening goes through io.sentry.config.d_2 with two
 * CodecThreadSupplier values; below that, it delegates to MediaCodecHelper(2).
 */
package app.diagnostics

import android.net.wifi.ScanResult
import android.util.Base64
import client.TaskOwner
import codec.CodecThreadSupplier
import codec.MediaSourceOpener
import codec.MediaSourceRequest
import codec.MediaSourceResult
import com.google.android.gms.internal.measurement.F_2
import mapping.TaskResultMapper
import media.MediaUtil
import media.MimeTypeUtil
import media.TraceHelper
import model.StreamInput
import model.WifiScanConfig
import net.MediaSourceAcceptor
import remote.TaskMockModeSetter
import schedule.StreamInfo
import schedule.StreamType
import tasks.MediaResultHandler
import tasks.TaskCallback
import tasks.TaskResult
import wifi.InfoElementRecord
import java.io.IOException

object ScanInfoMapper : MediaSourceOpener, MediaSourceAcceptor, MediaResultHandler, TaskResultMapper,
    TaskMockModeSetter {
    /**
     * Ignores the task result and returns null.
     */
    override fun handleResult(result: TaskResult): Any? = null

    @Throws(IOException::class)
    override fun openMediaSource(request: MediaSourceRequest): MediaSourceResult {
        val sdkInt = MediaUtil.sdkInt
        if (sdkInt >= 31) {
            val trackType = MimeTypeUtil.trackTypeOf(request.format.sampleMimeType)
            MediaUtil.trackTypeName(trackType)
            TraceHelper.mark()
            // The two suppliers share the track type and differ only in their second argument;
            // both are set on the factory fields c and r before b opens the request.
            val callbackThread = CodecThreadSupplier(trackType, 0)
            val queueingThread = CodecThreadSupplier(trackType, 1)
            val factory = io.sentry.config.d_2(0)
            factory.c = callbackThread
            factory.r = queueingThread
            return factory.b(request)
        }
        // Below API 31, codec creation, configuration and start are handled by MediaCodecHelper,
        // which releases the codec on failure.
        return MediaCodecHelper(2).openMediaSource(request)
    }

    override fun shouldAccept(url: String): Boolean = true

    override fun transform(input: Any?): Any? {
        val streamInput = input as StreamInput
        // The type name is resolved through StreamType.fromName; the two long fields after
        // repeatCount and the int after interval are filled with zeros.
        val type = StreamType.fromName(streamInput.typeName)
        return StreamInfo(
            type,
            streamInput.startTime,
            streamInput.endTime,
            streamInput.repeatCount,
            0L,
            0L,
            streamInput.interval,
            0,
            streamInput.isEnabled,
            streamInput.isRepeating
        )
    }

    /**
     * Same flow as DeviceInfoJson.setMockMode, except that 1 is written and the callback result is
     * null.
     */
    override fun setMockMode(client: Any?, completion: Any?) {
        val callback = completion as TaskCallback
        val mockClient: TaskOwner = client as MockModeClient
        val feature = mockClient.availableFeatures()
            ?.firstOrNull { "set_mock_mode_with_callback" == it.name }
        if (feature == null || feature.version() < 1L) {
            val service: F_2 = mockClient.remoteService() as MockService
            with(service.H()) {
                writeInt(1)
                service.L(12, this)
            }
            callback.setResult(null)
        } else {
            val service: F_2 = mockClient.remoteService() as MockService
            val mockCallback = MockCallback(null, callback)
            with(service.H()) {
                writeInt(1)
                writeStrongBinder(mockCallback)
                service.L(84, this)
            }
        }
    }

    @JvmStatic
    fun collectInfoElements(
        informationElements: List<ScanResult.InformationElement>,
        wifiScanConfig: WifiScanConfig
    ): ArrayList<InfoElementRecord> {
        val result = ArrayList<InfoElementRecord>()
        // count is the number of elements read: the list size, cut to maxElements when that is
        // non-negative and smaller; e.g. 10 elements with maxElements 4 gives 4, and with -1 gives
        // 10.
        var count = informationElements.size

        val elementsLimit = wifiScanConfig.maxElements
        if (elementsLimit > -1 && elementsLimit < count) {
            count = elementsLimit
        }

        // A negative maxBytes means no byte limit; otherwise each element's bytes are cut to at
        // most maxBytes, e.g. 100 bytes with a limit of 64 keeps the first 64.
        var bytesLimit = wifiScanConfig.maxBytes
        if (bytesLimit < 0) {
            bytesLimit = Int.MAX_VALUE
        }

        for (index in 0 until count) {
            val element = informationElements[index]
            // An element whose bytes cannot be read is dropped and the loop goes on, so the result
            // may hold fewer than count records.
            try {
                val buffer = ByteArray(minOf(bytesLimit, element.getBytes().remaining()))
                element.getBytes().get(buffer)
                // Base64.DEFAULT wraps long output with newlines, and trim removes only those at
                // the ends, so longer records keep their interior line breaks.
                result.add(
                    InfoElementRecord(
                        id = element.id,
                        idExt = element.idExt,
                        encodedBytes = Base64.encodeToString(buffer, Base64.DEFAULT).trim { it <= ' ' }
                    )
                )
            } catch (e: Exception) {
                // skip unreadable element
            }
        }
        return result
    }

}
