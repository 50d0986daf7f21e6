/*
 * Combines media codec queries, a settings-task result hook, a mock-mode request to a remote
 * service and JSON conversion for location, list and CDMA cell data, with the kind given at
 * construction choosing which conversion transform performs. Codec listing goes straight to
 * MediaCodecList, while the support checks answer false except for secure AVC playback. Location
 * data round-trips as a JSON string: fromJson parses it with defaults for missing keys, and
 * transform with kind 8 writes it back. The log and install-result members do nothing.
 */
package app.diagnostics

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.telephony.CellIdentityCdma
import client.TaskOwner
import codec.CodecQuery
import com.google.android.gms.internal.measurement.F_2
import io.sentry.android.core.t_2
import json.JsonUtils
import logstore.LogStore
import mapping.MediaSourceSerializer
import mapping.TaskResultMapper
import model.LocationInfo
import org.json.JSONArray
import org.json.JSONObject
import profile.InstallResultListener
import remote.TaskMockModeSetter
import taskutil.TaskResultFactory
import tasks.CompletedTask
import tasks.MediaResultHandler
import tasks.TaskCallback
import tasks.TaskResult
import tasks.TaskSuccessHandler
import wifi.InfoElementRecord
import java.io.Serializable

class DeviceInfoJson(@JvmField val kind: Int) : CodecQuery, InstallResultListener, MediaResultHandler,
    TaskResultMapper, TaskSuccessHandler, LogStore, TaskMockModeSetter, MediaSourceSerializer {

    override fun isCompatible(): Boolean = false

    /**
     * This log store keeps nothing: readLog returns null, and closeLog and writeLog do nothing.
     */
    override fun readLog(): String? = null

    override fun closeLog() = Unit

    override fun codecCount(): Int = MediaCodecList.getCodecCount()

    /**
     * position is passed straight to MediaCodecList.getCodecInfoAt, so it must lie in 0 until
     * codecCount().
     */
    override fun getCodecInfo(position: Int): MediaCodecInfo =
        MediaCodecList.getCodecInfoAt(position)

    override fun supportsCodec(
        codecName: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ): Boolean = false

    /**
     * True only for the secure playback feature together with the H.264 MIME type video/avc; the
     * capabilities argument is not consulted.
     */
    override fun isSecurePlaybackSupported(
        feature: String?,
        mimeType: String?,
        capabilities: MediaCodecInfo.CodecCapabilities?
    ): Boolean = MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback == feature &&
            MediaFormat.MIMETYPE_VIDEO_AVC == mimeType

    override fun logInstallResult(resultCode: Int, details: Serializable?) = Unit

    override fun writeLog(timestamp: Long, message: String?) = Unit

    /**
     * A failed result is passed, with its exception, to t_2.d; the return value is null in both
     * cases.
     */
    override fun handleResult(result: TaskResult): Any? {
        if (!result.isSuccessful()) {
            t_2.d("FirebaseCrashlytics", "Error fetching settings.", result.exception())
        }
        return null
    }

    /**
     * Ignores its input and returns a task already completed with true.
     */
    override fun confirm(input: Any?): CompletedTask = TaskResultFactory.forResult(true)

    /**
     * Casts client to MockModeClient and completion to TaskCallback, then picks the request form
     * by whether the client lists set_mock_mode_with_callback at version 1 or above.
     */
    override fun setMockMode(client: Any?, completion: Any?) {
        val callback = completion as TaskCallback
        val mockClient: TaskOwner = client as MockModeClient
        val feature = mockClient.availableFeatures()
            ?.firstOrNull { "set_mock_mode_with_callback" == it.name }
        // Without that feature the request carries only the int 0, and the callback is completed
        // with true at once, without waiting for the service.
        if (feature == null || feature.version() < 1L) {
            val service: F_2 = mockClient.remoteService() as MockService
            with(service.H()) {
                writeInt(0)
                service.L(12, this)
            }
            callback.setResult(true)
        } else {
            // With the feature, the callback is wrapped in a MockCallback holding true and sent as
            // a binder, so completing it is left to that wrapper.
            val service: F_2 = mockClient.remoteService() as MockService
            val mockCallback = MockCallback(true, callback)
            with(service.H()) {
                writeInt(0)
                writeStrongBinder(mockCallback)
                service.L(84, this)
            }
        }
    }

    override fun fromJson(input: Any?): Any? {
        val json = input as String
        // A blank string yields an empty object, so every field takes its default: 0.0 coordinates
        // and altitude, provider saved, -1 for the three times, zeros for counts and speeds, and
        // null for the three MSL and altitude-accuracy values; non-blank invalid JSON throws
        // JSONException.
        val jsonObject = if (json.isBlank()) JSONObject() else JSONObject(json)
        return LocationInfo(
            latitude = jsonObject.optDouble("latitude", 0.0),
            longitude = jsonObject.optDouble("longitude", 0.0),
            provider = jsonObject.optString("provider", "saved"),
            elapsedRealTimeMillis = jsonObject.optLong("elapsedRealTimeMillis", -1L),
            receiveTime = jsonObject.optLong("receiveTime", -1L),
            utcTime = jsonObject.optLong("utcTime", -1L),
            altitude = jsonObject.optDouble("altitude", 0.0),
            speed = JsonUtils.optFloatOrNull(jsonObject, "speed") ?: 0f,
            bearing = JsonUtils.optFloatOrNull(jsonObject, "bearing") ?: 0f,
            accuracy = JsonUtils.optFloatOrNull(jsonObject, "accuracy") ?: 0f,
            satelliteCount = jsonObject.optInt("satelliteCount", 0),
            isFromMockProvider = jsonObject.optBoolean("isFromMockProvider", false),
            mslAltitudeMeters = JsonUtils.optDoubleOrNull(jsonObject, "mslAltitudeMeters"),
            mslAltitudeAccuracyMeters = JsonUtils.optFloatOrNull(jsonObject, "mslAltitudeAccuracyMeters"),
            altitudeAccuracyMeters = JsonUtils.optFloatOrNull(jsonObject, "altitudeAccuracyMeters")
        )

    }

    override fun transform(input: Any?): Any? {
        // 8 returns a location JSON string and 9 a list string; any other kind treats input as a
        // CellIdentityCdma and returns a JSONObject rather than a string.
        when (kind) {
            8 -> {
                val locationInfo = input as LocationInfo
                return JSONObject().apply {
                    put("latitude", locationInfo.latitude)
                    put("longitude", locationInfo.longitude)
                    put("provider", locationInfo.provider)
                    put("elapsedRealTimeMillis", locationInfo.elapsedRealTimeMillis)
                    put("receiveTime", locationInfo.receiveTime)
                    put("utcTime", locationInfo.utcTime)
                    put("altitude", locationInfo.altitude)
                    put("speed", locationInfo.speed)
                    put("bearing", locationInfo.bearing)
                    put("accuracy", locationInfo.accuracy)
                    put("satelliteCount", locationInfo.satelliteCount)
                    put("isFromMockProvider", locationInfo.isFromMockProvider)
                    // Only the three nullable fields go through putOptional; the others are
                    // written with put.
                    JsonUtils.putOptional(this, "mslAltitudeMeters", locationInfo.mslAltitudeMeters)
                    JsonUtils.putOptional(this, "mslAltitudeAccuracyMeters", locationInfo.mslAltitudeAccuracyMeters)
                    JsonUtils.putOptional(this, "altitudeAccuracyMeters", locationInfo.altitudeAccuracyMeters)
                }.toString()
            }

            9 -> {
                return stringifyList(input as List<*>)
            }

            else -> {
                return cellCdmaToJson(input as CellIdentityCdma)
            }
        }
    }

    /**
     * Each element's toString is collected and the list rendered, e.g. a list of 1 and null
     * becomes "[1, null]".
     */
    fun stringifyList(input: List<*>): String =
        input.map { it.toString() }.toString()

    companion object {
        @JvmField
        val INSTANCE = DeviceInfoJson(0)

        @JvmStatic
        fun cellCdmaToJson(input: CellIdentityCdma): JSONObject =
            JSONObject().apply {
                put("type", "cdma")
                put("basestation_id", input.basestationId)
                put("latitude", input.latitude)
                put("longitude", input.longitude)
                put("network_id", input.networkId)
                put("system_id", input.systemId)
            }

        @JvmStatic
        fun toJsonArray(list: ArrayList<InfoElementRecord>): String =
            JSONArray().also { array ->
                for (item in list) {
                    array.put(JSONObject().apply {
                        put("wf_info_element_id", item.id)
                        put("wf_info_element_ext", item.idExt)
                        put("wf_info_element_encoded_bytes", item.encodedBytes)
                    })
                }
            }.toString()
    }

}
