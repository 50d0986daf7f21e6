/*
 * Opens and starts a MediaCodec for a request, maps profile-install result codes to names,
 * converts StreamRequestInfo to and from JSON, groups weighted items by key, and collects stream
 * URLs from a JSON string with a streamingData section. transform branches on kind: 8 serializes
 * StreamRequestInfo, and any other value groups a list of WeightedItem. openMediaSource creates,
 * configures and starts the codec in that order and releases it if a later step throws.
 * parseStreamUrls replaces missing sections with empty objects and arrays, so it returns whatever
 * URLs it can collect.
 */
package app.diagnostics

import adapter.CodecSource
import android.media.MediaCodec
import android.text.TextUtils
import android.util.Base64
import codec.MediaSourceOpener
import codec.MediaSourceRequest
import codec.MediaSourceResult
import io.sentry.android.core.t_2
import json.JsonUtils
import latency.StreamRequestInfo
import mapping.MediaSourceSerializer
import mapping.TaskResultMapper
import media.TraceHelper
import model.ModelComparator
import model.WeightedGroup
import player.MediaRequestHandler
import profile.InstallResultListener
import ranking.WeightedItem
import java.io.IOException
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Declared open so it can be subclassed; kind is fixed at construction and selects the transform
 * branch.
 */
open class MediaCodecHelper(@JvmField val kind: Int) : MediaSourceOpener, MediaSourceSerializer,
    MediaRequestHandler, InstallResultListener, TaskResultMapper {

    @Throws(IOException::class)
    override fun openMediaSource(request: MediaSourceRequest): MediaSourceResult {
        // Declared outside the try so the catch blocks can release a codec that was created but
        // then failed to configure or start.
        var mediaCodec: MediaCodec? = null
        try {
            mediaCodec = createCodec(request)
            // Configure and start each get their own trace section, so each step's time can be
            // seen separately.
            TraceHelper.beginSection("configureCodec")
            mediaCodec.configure(request.mediaFormat, request.surface, request.crypto, 0)
            TraceHelper.endSection()
            TraceHelper.beginSection("startCodec")
            mediaCodec.start()
            TraceHelper.endSection()
            return CodecSource(mediaCodec)
        } catch (e: IOException) {
            // The codec is released before the exception is rethrown; if createCodec itself threw,
            // mediaCodec is still null and nothing is released.
            mediaCodec?.release()
            throw e
        } catch (e: RuntimeException) {
            mediaCodec?.release()
            throw e
        }
    }

    override fun logInstallResult(resultCode: Int, details: Serializable?) {
        // Codes 1–8, 10 and 11 map to names; 9 and any other code give an empty string.
        val resultDetails: String = when (resultCode) {
            1 -> {
                "RESULT_INSTALL_SUCCESS"
            }

            2 -> {
                "RESULT_ALREADY_INSTALLED"
            }

            3 -> {
                "RESULT_UNSUPPORTED_ART_VERSION"
            }

            4 -> {
                "RESULT_NOT_WRITABLE"
            }

            5 -> {
                "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            }

            6 -> {
                "RESULT_BASELINE_PROFILE_NOT_FOUND"
            }

            7 -> {
                "RESULT_IO_EXCEPTION"
            }

            8 -> {
                "RESULT_PARSE_EXCEPTION"
            }

            10 -> {
                "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            }

            11 -> {
                "RESULT_DELETE_SKIP_FILE_SUCCESS"
            }

            else -> {
                ""
            }
        }

        // Only 6, 7 and 8 reach t_2.d, with details cast to Throwable, so for those codes details
        // must be null or a Throwable; other codes are named but not passed on.
        when (resultCode) {
            6, 7, 8 -> {
                t_2.d("ProfileInstaller", resultDetails, details as Throwable?)
            }
        }
    }

    override fun transform(input: Any?): Any? {
        when (kind) {
            // Every field goes in through putOptional.
            8 -> {
                val info = input as StreamRequestInfo
                return JSONObject().apply {
                    JsonUtils.putOptional(this, "url", info.url)
                    JsonUtils.putOptional(this, "location", info.location)
                    JsonUtils.putOptional(this, "endpoint_type", info.endpointType)
                    JsonUtils.putOptional(this, "response_code", info.responseCode)
                    JsonUtils.putOptional(this, "latency_ms", info.latencyMs)
                    JsonUtils.putOptional(this, "exception", info.exception)
                    JsonUtils.putOptional(this, "connection_timeout_ms", info.connectionTimeoutMs)
                    JsonUtils.putOptional(this, "test_timeout_ms", info.testTimeoutMs)
                }
            }

            else -> {
                // Group items by key, skipping empty keys
                val groups = HashMap<String, ArrayList<WeightedItem>>()
                for (item in input as List<WeightedItem>) {
                    val key = item.groupKey()
                    if (key.length > 0) {
                        // Within a group, items keep their input order until sorting; e.g. keys a,
                        // b, a give group a with two items and group b with one.
                        var items = groups[key]
                        if (items != null) {
                            items.add(item)
                        } else {
                            items = arrayListOf(item)
                        }
                        groups[key] = items
                    }
                }
                // Group order follows HashMap key iteration, not input order; each group's items
                // are sorted with ModelComparator(19).
                return groups.keys.map { key ->
                    val items = groups[key]
                    WeightedGroup(
                        label = key,
                        items = if (items == null) emptyList() else items.sortedWith(ModelComparator(19))
                    )
                }
            }
        }
    }

    // JSONObject passed as Any?
    override fun fromJson(input: Any?): Any? {
        // url is read with getString, so a missing url throws JSONException; ints, latency and
        // connection timeout default to 0, while location, exception and test timeout default to
        // null.
        val json = input as JSONObject
        return StreamRequestInfo(
            url = json.getString("url"),
            location = JsonUtils.optStringOrNull(json, "location"),
            endpointType = json.optInt("endpoint_type"),
            responseCode = json.optInt("response_code"),
            latencyMs = json.optLong("latency_ms"),
            exception = JsonUtils.optStringOrNull(json, "exception"),
            connectionTimeoutMs = json.optLong("connection_timeout_ms"),
            testTimeoutMs = JsonUtils.optLongOrNull(json, "test_timeout_ms")
        )
    }

    /** Collects stream URLs keyed by itag, plus the DASH and HLS manifest URLs under -999 and -998. */
    fun parseStreamUrls(fullJson: String?): HashMap<Int, String> {
        val urls: HashMap<Int, String> = HashMap()
        // A null or empty string returns the empty map at once.
        if (fullJson == null || TextUtils.isEmpty(fullJson)) {
            return urls
        }
        // Invalid JSON or a missing streamingData object both fall back to an empty object, so the
        // later lookups find nothing instead of throwing.
        val streamingObject: JSONObject = try {
            val root = JSONObject(fullJson)
            root.getJSONObject("streamingData")
        } catch (_e: JSONException) {
            JSONObject()
        }
        putFormatUrls(
            try {
                streamingObject.getJSONArray("formats")
            } catch (_e: JSONException) {
                JSONArray()
            },
            urls
        )
        // adaptiveFormats are added after formats, so an itag present in both keeps the adaptive
        // URL.
        putFormatUrls(
            try {
                streamingObject.getJSONArray("adaptiveFormats")
            } catch (_e: JSONException) {
                JSONArray()
            },
            urls
        )
        // Manifest URLs are added last, so they overwrite any format entry already stored under
        // the same key.
        putUrlIfPresent(urls, streamingObject, "dashManifestUrl", -999)
        putUrlIfPresent(urls, streamingObject, "hlsManifestUrl", -998)
        return urls
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(codecRequest: MediaSourceRequest): MediaCodec {
            val name = codecRequest.codecInfo.name
            TraceHelper.beginSection("createCodec:$name")
            val mediaCodec = MediaCodec.createByCodecName(name)
            TraceHelper.endSection()
            return mediaCodec
        }

        /** Decodes a base64 string (NO_WRAP). */
        @JvmStatic
        fun decodeBase64(data: String): ByteArray =
            Base64.decode(data, Base64.NO_WRAP)

        /** Encodes bytes to a single-line base64 string (NO_WRAP). */
        @JvmStatic
        fun encodeBase64(bytes: ByteArray): String =
            Base64.encodeToString(bytes, Base64.NO_WRAP)

        @JvmStatic
        fun putUrlIfPresent(out: HashMap<Int, String>, json: JSONObject, key: String, id: Int) {
            // A missing key or an empty value leaves out unchanged.
            val value: String? = try { json.getString(key) } catch (_e: JSONException) { null }
            if (!value.isNullOrEmpty()) {
                out[id] = value
            }
        }

        @JvmStatic
        fun putFormatUrls(
            formats: JSONArray,
            urls: HashMap<Int, String>,
        ) {
            // The try wraps the whole loop, so entries before the first one lacking itag or url
            // are kept and every entry after it is skipped; e.g. with three formats where the
            // second has no url, only the first is stored.
            try {
                for (i in 0 until formats.length()) {
                    val format = formats.getJSONObject(i)
                    val itag = format.getInt("itag")
                    val url = format.getString("url")
                    urls[itag] = url
                }
            } catch (_e: JSONException) {
                // stop at the first malformed entry
            }
        }
    }
}
