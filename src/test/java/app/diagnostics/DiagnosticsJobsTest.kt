/*
 * Starts the app under Robolectric and checks diagnostics jobs: JSON serializers and mappers
 * fetched by name from Injection, codec lookup and opening, Wi-Fi element and cell encoding,
 * mock-mode calls over a fake binder, logging of results that did not succeed, and card shadow
 * padding. Jobs come from the started container or from static helpers. The After method clears
 * the container between tests.
 */
package app.diagnostics

import adapter.CodecSource
import android.media.MediaFormat
import android.net.wifi.ScanResult
import android.os.Binder
import android.os.Parcel
import android.telephony.CellIdentityCdma
import client.Feature
import codec.CodecQuery
import codec.MediaSourceOpener
import codec.MediaSourceRequest
import codec.TrackFormat
import global.GlobalContainer
import injection.Injection
import jobs.JobResult
import latency.StreamRequestInfo
import mapping.MediaSourceSerializer
import mapping.TaskResultMapper
import meteor.test.and.grade.internet.connection.speed.Application
import model.LocationInfo
import model.StreamInput
import model.WeightedGroup
import model.WifiScanConfig
import org.json.JSONException
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.RuntimeEnvironment
import androidx.cardview.widget.CardView
import card.CardBackground
import android.graphics.Rect
import java.io.IOException
import ranking.WeightedItem
import schedule.StreamInfo
import schedule.StreamType
import tasks.TaskCallback

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiagnosticsJobsTest {

    @After
    fun stopContainer() {
        GlobalContainer.container = null
    }

    /**
     * Named lookup; the cast throws at once if the name resolves to another type.
     */
    private fun serializer(name: String) = Injection.get(MediaSourceSerializer::class.java, name, null) as MediaSourceSerializer

    private fun mapper(name: String) = Injection.get(TaskResultMapper::class.java, name, null) as TaskResultMapper

    @Test
    fun jobResultRoundTripsAndLeavesNullsOut() {
        val serializer = serializer("jobResult")
        // The ninth value is null; the JSON then lacks JOB_RESULT_FULL, while JOB_RESULT_MAX holds
        // 40.
        val result = JobResult("ping", "https://h/p", "h", 12.5f, 11f, 3, 40, 10, null, "10.0.0.1", 0.9f, "[3,40]")
        val json = serializer.transform(result) as JSONObject
        assertFalse(json.has("JOB_RESULT_FULL"))
        assertEquals(40, json.getInt("JOB_RESULT_MAX"))
        // Parsing the JSON's text again gives an equal result, so the round trip survives
        // conversion to a string.
        assertEquals(result, serializer.fromJson(JSONObject(json.toString())))
    }

    @Test
    fun locationRoundTripsThroughTextAndBlankTextGivesDefaults() {
        val serializer = serializer("locationInfo")
        val fix = LocationInfo(52.5, 13.4, "gps", 1000L, 2000L, 3000L, 35.0, 1.5f, 90f, 4f, 7, false, 33.5, 2f, null)
        // Unlike the other serializers here, this one writes a String and also reads from one.
        val text = serializer.transform(fix) as String
        assertEquals(fix, serializer.fromJson(text))
        // Blank text yields a default location: provider saved, UTC time -1 and no MSL altitude.
        val blank = serializer.fromJson("  ") as LocationInfo
        assertEquals("saved", blank.provider)
        assertEquals(-1L, blank.utcTime)
        assertNull(blank.mslAltitudeMeters)
    }

    @Test
    fun streamRequestRoundTripsAndNeedsItsUrl() {
        val serializer = serializer("streamRequest")
        val request = StreamRequestInfo("https://cdn/x.m3u8", "eu", 2, 200, 85L, null, 3000L, null)
        val json = serializer.transform(request) as JSONObject
        assertEquals(request, serializer.fromJson(json))
        try {
            // Without the stream URL, parsing throws JSONException.
            serializer.fromJson(JSONObject().put("latency_ms", 5))
            // AssertionError is not a JSONException, so when nothing is thrown it escapes the
            // catch and the test does not pass.
            throw AssertionError()
        } catch (e: JSONException) {
        }
    }

    @Test
    fun streamInputBecomesAScheduleEntry() {
        val input = StreamInput("audio", 100L, 900L, 3, 60L, true, false)
        // The type text audio becomes AUDIO, 100, 900 and 3 keep their places, 60 moves to the
        // seventh field, and the fields with no input stay 0.
        assertEquals(StreamInfo(StreamType.AUDIO, 100L, 900L, 3, 0L, 0L, 60L, 0, true, false),
            mapper("streamSchedule").transform(input))
    }

    @Test
    fun weightedItemsAreGroupedByKeyHeaviestFirstWithoutEmptyKeys() {
        val helper = Injection.get(MediaCodecHelper::class.java, null, null) as MediaCodecHelper
        val light = WeightedItem("eu", 1.0)
        val heavy = WeightedItem("eu", 5.0)
        val us = WeightedItem("us", 2.0)
        // Groups are sorted by label, since the test checks their contents and not the order in
        // which transform returns them.
        @Suppress("UNCHECKED_CAST")
        val groups = (helper.transform(listOf(light, WeightedItem("", 9.0), heavy, us)) as List<WeightedGroup>)
            .sortedBy { it.label }
        // Within eu the 5.0 item comes before the 1.0 item, and the item with an empty key appears
        // in no group.
        assertEquals(listOf(WeightedGroup("eu", listOf(heavy, light)), WeightedGroup("us", listOf(us))), groups)
    }

    @Test
    fun streamUrlsComeFromFormatsAdaptiveFormatsAndManifests() {
        val helper = Injection.get(MediaCodecHelper::class.java, null, null) as MediaCodecHelper
        val response = """{"streamingData":{"formats":[{"itag":18,"url":"u18"},{"itag":22},{"itag":37,"url":"u37"}],
            "adaptiveFormats":[{"itag":18,"url":"a18"},{"itag":137,"url":"a137"}],"hlsManifestUrl":"hls"}}"""
        // The expected map holds the adaptive entries 18 and 137 and the manifest under -998; u18
        // and u37 from the plain formats, and itag 22, which has no URL, do not appear.
        assertEquals(mapOf(18 to "a18", 137 to "a137", -998 to "hls"), helper.parseStreamUrls(response))
        // Text that is not JSON yields an empty map instead of an exception.
        assertTrue(helper.parseStreamUrls("not json").isEmpty())
    }

    @Test
    fun cdmaCellAndWifiElementsBecomeJson() {
        // The constructor is reached by reflection and made accessible before it is used.
        val constructor = CellIdentityCdma::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
            Int::class.java, Int::class.java, Int::class.java, String::class.java, String::class.java)
        constructor.isAccessible = true
        val cell = constructor.newInstance(4, 5, 6, 7, 8, "op", "o")
        val json = mapper("cellCdma").transform(cell) as JSONObject
        assertEquals("cdma", json.getString("type"))
        // The third constructor value, 6, becomes basestation_id, and the fifth, 8, becomes
        // latitude.
        assertEquals(6, json.getInt("basestation_id"))
        assertEquals(8, json.getInt("latitude"))

        val elements = listOf(ScanResult.InformationElement(0, 0, byteArrayOf(1, 2, 3, 4)),
            ScanResult.InformationElement(255, 35, byteArrayOf(9)), ScanResult.InformationElement(221, 0, byteArrayOf(7)))
        // Three elements go in and two records come out; the second record keeps extension 35.
        val records = ScanInfoMapper.collectInfoElements(elements, WifiScanConfig(2, 3))
        val array = org.json.JSONArray(DeviceInfoJson.toJsonArray(records))
        assertEquals(2, array.length())
        assertEquals("AQID", array.getJSONObject(0).getString("wf_info_element_encoded_bytes"))
        assertEquals(35, array.getJSONObject(1).getInt("wf_info_element_ext"))
    }

    @Test
    fun codecListIsReadAndCodecsOpenOnBothPaths() {
        val format = MediaFormat.createVideoFormat("video/avc", 320, 240)
        val info = MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setColorFormats(intArrayOf(0x7f420888)).build()).build()
        // Registers a decoder for video/avc with the shadow codec list, which the injected query
        // then reads.
        ShadowMediaCodecList.addCodec(info)
        val query = Injection.get(CodecQuery::class.java, null, null) as CodecQuery
        assertEquals(1, query.codecCount())
        assertEquals("test.avc.decoder", query.getCodecInfo(0).name)
        assertTrue(query.isSecurePlaybackSupported("secure-playback", "video/avc", null))
        // The registered avc codec is reported for secure playback, while hevc, which has no
        // codec, is not.
        assertFalse(query.isSecurePlaybackSupported("secure-playback", "video/hevc", null))

        val request = MediaSourceRequest(info, TrackFormat("video/avc"), format, null, null)
        val async = (Injection.get(MediaSourceOpener::class.java, null, null) as MediaSourceOpener).openMediaSource(request)
            as io.sentry.config.d_2.AsyncCodec
        // The injected opener returns an asynchronous codec with a named callback thread and a
        // running queueing thread; MediaCodecHelper(2) takes the other path.
        assertEquals("Codec:Video:callback", async.callbackThread.name)
        assertTrue(async.queueingThread.isAlive)
        assertTrue(MediaCodecHelper(2).openMediaSource(request) is CodecSource)
    }

    @Test
    fun mockModeUsesTheCallbackOnlyWhenTheServiceOffersIt() {
        val calls = ArrayList<Pair<Int, Int>>()
        val remote = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // Rejects any parcel not written for the location manager interface before reading
                // from it.
                data.enforceInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService")
                // Records the transaction code and the first int of each call.
                calls.add(code to data.readInt())
                if (code == 84) {
                    // For the callback call, a status parcel holding the callback's token and 0 is
                    // sent back through the binder that the caller passed.
                    val status = Parcel.obtain()
                    status.writeInterfaceToken(MockCallback.DESCRIPTOR)
                    status.writeInt(0)
                    // Rewinds the parcel so the receiving side reads from the token onward.
                    status.setDataPosition(0)
                    data.readStrongBinder().transact(Binder.FIRST_CALL_TRANSACTION, status, null, 0)
                    status.recycle()
                }
                return true
            }
        }
        val old = TaskCallback()
        // Without a feature list the older path sends code 12 with 0 and completes its task with
        // true.
        DeviceInfoJson(0).setMockMode(MockModeClient(null, MockService(remote)), old)
        val current = TaskCallback()
        // With the feature set_mock_mode_with_callback at version 1, code 84 with 1 is sent, and
        // the binder's reply completes the task with no result.
        ScanInfoMapper.setMockMode(MockModeClient(listOf(Feature("set_mock_mode_with_callback", 1)), MockService(remote)), current)
        assertEquals(listOf(12 to 0, 84 to 1), calls)
        assertEquals(true, old.task.result)
        assertTrue(current.task.isSuccessful())
        assertNull(current.task.result)
    }

    @Test
    fun onlyFailedProfileInstallsAndSettingsFetchesAreLogged() {
        val helper = Injection.get(MediaCodecHelper::class.java, null, null) as MediaCodecHelper
        helper.logInstallResult(1, null)
        helper.logInstallResult(9, null)
        helper.logInstallResult(7, IOException("disk full"))
        // Codes 1 and 9 without an exception log nothing; only code 7 with an exception logs
        // RESULT_IO_EXCEPTION and keeps its throwable.
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(listOf("RESULT_IO_EXCEPTION"), logs.map { it.msg })
        assertEquals("disk full", logs[0].throwable.message)

        val failed = TaskCallback().apply { setException(IllegalStateException("offline")) }
        // A settings task that did not succeed logs its exception under FirebaseCrashlytics, while
        // a successful task logs nothing.
        DeviceInfoJson(0).handleResult(failed.task)
        DeviceInfoJson(0).handleResult(tasks.CompletedTask(true))
        assertEquals(listOf("offline"), ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.throwable.message })
    }

    @Test
    fun cardShadowPaddingFollowsTheCardsCompatFlags() {
        val card = CardView(RuntimeEnvironment.getApplication())
        val background = CardBackground(0xff2196f3.toInt(), 8f)
        val delegate = io.sentry.clientreport.d_2(card, background)
        // With compat padding on, padding 4 is stored, insetting is turned on, and the shadow
        // padding becomes 7 left and right and 9 top and bottom.
        card.useCompatPadding = true
        CardViewHelper().updateCardPadding(delegate, 4f)
        assertEquals(4f, background.padding)
        assertTrue(background.insetForPadding)
        assertEquals(Rect(7, 9, 7, 9), delegate.shadowPadding)
        // Turning compat padding off zeroes the shadow padding and clears the inset flag.
        card.useCompatPadding = false
        CardViewHelper().updateCardPadding(delegate, 4f)
        assertEquals(Rect(0, 0, 0, 0), delegate.shadowPadding)
        assertFalse(background.insetForPadding)
    }
}
