/*
 * Runs the SDK's video tests and its page-to-media URL resolver against loopback servers. An HTTP
 * server serves DASH and HLS manifests, segments and an MP4 from the files map, and adds each
 * body's length to the shadowed received-bytes counter before writing it. A TLS server answers the
 * resolver. Each player reports statuses through statuses::add; the tests drive the paused main
 * looper with runUntil or runFor while loads run on real threads, then read the counters, records
 * and formatted arrays the player built.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The video tests and link resolvers, called directly, against loopback servers that count the bytes
 * they send into the device's traffic counter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoTestsTest {

    /**
     * A 4-second static DASH manifest with 1000 ms segments (duration 1000 at timescale 1000), so
     * four numbered segments per format: low at 10000 bit/s and 640x360, high at 50000 bit/s and
     * 1280x720.
     */
    private static final String MPD = "<?xml version=\"1.0\"?><MPD type=\"static\" mediaPresentationDuration=\"PT4S\"><Period>"
            + "<AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.64001f\" frameRate=\"25\">"
            + "<SegmentTemplate initialization=\"$RepresentationID$/init.mp4\" media=\"$RepresentationID$/$Number$.m4s\" timescale=\"1000\" duration=\"1000\"/>"
            + "<Representation id=\"low\" bandwidth=\"10000\" width=\"640\" height=\"360\"/>"
            + "<Representation id=\"high\" bandwidth=\"50000\" width=\"1280\" height=\"720\"/>"
            + "</AdaptationSet></Period></MPD>";
    /** Six segments; the high format needs an estimate of 143 kbit/s. */
    private static final String MPD6 = MPD.replace("PT4S", "PT6S").replace("\"50000\"", "\"100000\"");

    /**
     * Maps each path to its body; tests add and remove entries while the server thread reads,
     * hence a concurrent map.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Filled by the player's callback. Tests compare the whole list, which checks that exactly one
     * status arrived.
     */
    private final List<Integer> statuses = new ArrayList<>();
    /** Paths the server was asked for, and how long it waits before answering each. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Read on the server thread for every request, and replaced by tests that slow chosen paths.
     */
    private volatile ToIntFunction<String> delayMs = path -> 0;
    /**
     * Starts at 1000 rather than 0 so the counter has a baseline; the bytes a player counted are
     * compared with trafficBytes - 1000, the total the server sent.
     */
    private long trafficBytes = 1000;
    private Context context;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowTrafficStats.setTotalRxBytes((int) trafficBytes);
        files.put("/v.mpd", MPD.getBytes(StandardCharsets.UTF_8));
        files.put("/v6.mpd", MPD6.getBytes(StandardCharsets.UTF_8));
        for (String id : new String[] {"low", "high"}) {
            files.put("/" + id + "/init.mp4", new byte[700]);
            for (int number = 1; number <= 6; number++) {
                // Low segments are 5000 bytes and high ones 20000, so the byte totals in the code
                // segments below are multiples of these. Six are served per format, so both
                // manifests find all their segments.
                files.put("/" + id + "/" + number + ".m4s", new byte[id.equals("low") ? 5000 : 20000]);
            }
        }
        files.put("/v.mp4", new byte[48000]);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            try {
                Thread.sleep(delayMs.applyAsInt(path));
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = files.get(path);
            // A missing path answers 404 with length -1, meaning no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                // Counted before the body is written, so the counter already includes these bytes
                // when the client finishes reading them.
                countTraffic(body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Called from the server's handler thread; synchronized so the running sum and the shadow's
     * value change together.
     */
    private synchronized void countTraffic(int bytes) {
        trafficBytes += bytes;
        ShadowTrafficStats.setTotalRxBytes((int) trafficBytes);
    }

    private static TTQoSVideoConfig config(String link, int type, TTQoSExoplayerConfig adaptive) {
        return config(link, type, false, false, 0, adaptive);
    }

    private static TTQoSVideoConfig config(String link, int type, boolean live, boolean hls, int playbackLength, TTQoSExoplayerConfig adaptive) {
        // The resolver test's remote path /resolver/v1/1/18 ends with the type 1 and this "18".
        return new TTQoSVideoConfig(link, type, "18", live, hls, 10, playbackLength, null, null, null, null, adaptive);
    }

    /** Lets loads finish in real time while the main looper's clock moves on, until done or 60 s of player time. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        runFor(1200, done);
    }

    /**
     * Each step moves the main looper's clock on by 50 ms and runs whatever is due, then sleeps 3
     * ms of real time so server and loader threads can progress. done is checked before every
     * step, so the loop stops early once it holds.
     */
    private void runFor(int steps, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(3);
        }
    }

    private TTQoSExoPlayer playDash(String manifest, TTQoSExoplayerConfig adaptive) throws InterruptedException {
        // Type 5 with a /watch link that comes back in getVideoConfig.
        return play(manifest, config(base + "/watch", 5, adaptive));
    }

    private TTQoSExoPlayer play(String manifest, TTQoSVideoConfig config) throws InterruptedException {
        TTQoSExoPlayer player = new TTQoSExoPlayer(context, manifest, config, statuses::add);
        player.startVideoTest();
        // Returns after the first status; tests that expect a single status then compare the whole
        // list.
        runUntil(() -> !statuses.isEmpty());
        return player;
    }

    /** The player's meter with an initial estimate of 20 kbit/s: the first segment is loaded in the low format. */
    private static TTQoSExoplayerConfig lowStart() {
        int unset = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        long[] perNetwork = {unset, unset, unset, unset, unset, unset, unset, unset};
        return new TTQoSExoplayerConfig(1, 20_000, unset, perNetwork, unset, unset, unset, unset);
    }

    @Test
    public void adaptiveTestPlaysLocalDashStreamToItsEnd() throws Exception {
        TTQoSExoPlayer player = playDash(base + "/v.mpd", lowStart());

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        // Four segments of one second each from PT4S, and resourceDuration is the manifest's 4000
        // ms.
        assertEquals(4, player.getMediaSegmentCount());
        assertEquals(0, player.getStreamErrorCount());
        assertEquals(4000, player.resourceDuration);
        // The test's total duration covers at least the 4000 ms played plus the initial buffering.
        assertTrue(player.initBufferInterval >= 0 && player.videoTestDuration >= 4000 + player.initBufferInterval);
        assertTrue(player.getInitialEstimatedLinkSpeed() > 0);
        // Every byte the server sent went to this player, so its count equals the counter's growth
        // from the 1000 baseline.
        assertEquals(trafficBytes - 1000, player.byteTransferred);
        assertTrue(player.getVideoServers().startsWith("[[") && player.getVideoServers().contains(",127.0.0.1,127.0.0.1]"));
        // The first segment fits the initial estimate of 20 kbit/s (low); the loopback's speed then picks high.
        assertEquals(2, player.getCodeSegmentCount());
        assertEquals(0, player.getQualityDowngradeCount());
        // Splits the record into its two code segments. Fields 8 to 14 line up with bytes, codecs,
        // duration in ms, bitrate in kbit/s, frame rate, width and height. Low holds one 5000-byte
        // segment over 1000 ms at 10000 / 1000 = 10.0; high holds three 20000-byte segments, 60000
        // bytes over 3000 ms at 50.0.
        String[] segments = player.getVideoCodeSegments().split("\\],\\[");
        String[] low = segments[0].split(",");
        String[] high = segments[1].split(",");
        assertEquals("1,1000", low[3] + "," + low[4]);
        assertEquals("5000,avc1.64001f,1000,10.0,25,640,360", String.join(",", List.of(low).subList(8, 15)).replace("]]", ""));
        assertEquals("3,3000", high[3] + "," + high[4]);
        assertEquals("60000,avc1.64001f,3000,50.0,25,1280,720", String.join(",", List.of(high).subList(8, 15)).replace("]]", ""));
        // The config array holds the resource duration, the link, the type and the not-performed
        // code.
        assertEquals("[4000," + base + "/watch,5," + T_StaticDefaultValues.getDefaultTestNotPerformedCodeString() + "]", player.getVideoConfig());
    }

    @Test
    public void adaptiveTestWithTuningUsesTheSdkMeterAndSelector() throws Exception {
        int unset = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        long[] perNetwork = {unset, unset, unset, unset, unset, unset, unset, unset};
        // An estimate far above both bitrates: every segment is loaded in the high format.
        TTQoSExoPlayer player = playDash(base + "/v.mpd",
                new TTQoSExoplayerConfig(3, 100_000_000, 500, perNetwork, 10000, 25000, 25000, 0.7f));

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        // One code segment means all four segments came in the same format.
        assertEquals(1, player.getCodeSegmentCount());

        // No meter override: the tuned selector still chooses, and its tiny share keeps every segment low.
        statuses.clear();
        player = playDash(base + "/v.mpd", new TTQoSExoplayerConfig(0, 100_000_000, 500, perNetwork, 10000, 25000, 25000, 0.0001f));
        // The list was cleared, so this checks the second run's status on its own.
        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        assertEquals(1, player.getCodeSegmentCount());
        // The only code segment is the low format's, ending with its 640x360 size.
        assertTrue(player.getVideoCodeSegments().endsWith(",640,360]]"));
    }

    @Test
    public void formatWithoutCodecsIsRecordedLikeAnyOther() throws Exception {
        // The same manifest without the codecs attribute still yields two code segments.
        files.put("/plain.mpd", MPD.replace(" codecs=\"avc1.64001f\"", "").getBytes(StandardCharsets.UTF_8));
        TTQoSExoPlayer player = playDash(base + "/plain.mpd", lowStart());

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        assertEquals(4, player.getMediaSegmentCount());
        assertEquals(2, player.getCodeSegmentCount());
    }

    @Test
    public void formatSwitchOpensItsCodeSegmentWhenPlaybackReachesIt() throws Exception {
        // Slow answers keep the estimate low for segments 1-4; the quick fifth one lets the sixth be high.
        delayMs = path -> path.matches("/low/[1-4]\\.m4s") ? 300 : 0;
        TTQoSExoPlayer player = playDash(base + "/v6.mpd", lowStart());

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        String[] segments = player.getVideoCodeSegments().split("\\],\\[");
        // The whole record is the assertion message, so a wrong count shows what was recorded.
        assertEquals(player.getVideoCodeSegments(), 2, segments.length);
        // Five low segments give 5 × 5000 = 25000 bytes over 5000 ms. Then one high segment of
        // 20000 bytes over 1000 ms gives 100000 / 1000 = 100.0 from MPD6.
        assertTrue(segments[0].endsWith(",25000,avc1.64001f,5000,10.0,25,640,360"));
        assertTrue(segments[1].endsWith(",20000,avc1.64001f,1000,100.0,25,1280,720]]"));
    }

    @Test
    public void adaptiveTestPlaysHlsStream() throws Exception {
        // A master playlist with one 50 kbit/s variant, whose media playlist lists four one-second
        // segments after an init section. They are the same high files the DASH tests use, so 4 ×
        // 20000 = 80000 bytes over 4000 ms.
        files.put("/v.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=50000,RESOLUTION=1280x720,CODECS=\"avc1.64001f\",FRAME-RATE=25\n"
                + "high/v.m3u8\n").getBytes(StandardCharsets.UTF_8));
        files.put("/high/v.m3u8", ("#EXTM3U\n#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:1.0,\n1.m4s\n#EXTINF:1.0,\n2.m4s\n"
                + "#EXTINF:1.0,\n3.m4s\n#EXTINF:1.0,\n4.m4s\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        // Type 2, with the hls flag set and no adaptive configuration.
        TTQoSExoPlayer player = play(base + "/v.m3u8", config(base + "/watch", 2, false, true, 0, null));

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        assertEquals(4, player.getMediaSegmentCount());
        assertEquals(4000, player.resourceDuration);
        assertTrue(player.getVideoCodeSegments().endsWith(",80000,avc1.64001f,4000,50.0,25,1280,720]]"));

        // A media playlist alone: a format without codecs or size, which the SDK leaves out of its records.
        statuses.clear();
        requests.clear();
        files.put("/low/v.m3u8", "#EXTM3U\n#EXTINF:1.0,\n1.m4s\n#EXTINF:1.0,\n2.m4s\n#EXTINF:1.0,\n3.m4s\n#EXT-X-ENDLIST\n"
                .getBytes(StandardCharsets.UTF_8));
        player = play(base + "/low/v.m3u8", config(base + "/watch", 2, false, true, 0, null));
        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        // Three one-second segments give 3000 ms.
        assertEquals(3000, player.resourceDuration);
        // Only the playlist and its three segments are requested, in order, and no init file is
        // fetched because this playlist has no EXT-X-MAP.
        assertEquals(List.of("/low/v.m3u8", "/low/1.m4s", "/low/2.m4s", "/low/3.m4s"), requests);
    }

    @Test
    public void liveTestStopsAtItsPlaybackLength() throws Exception {
        // Live flag with a playback length of 2000 ms, applied to the static 4-second manifest.
        TTQoSExoPlayer player = play(base + "/v.mpd", config(base + "/watch", 5, true, false, 2000, null));

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        assertEquals(2000, player.resourceDuration);
        // Playback ends once 2000 ms have played, with up to one more second allowed before the
        // stop takes effect.
        assertTrue(player.videoPlaybackDuration >= 2000 && player.videoPlaybackDuration < 3000);
        // All four segments were loaded ahead; the played duration is cut to the playback length.
        assertTrue(player.getVideoCodeSegments().endsWith(",80000,avc1.64001f,2000,50.0,25,1280,720]]"));
    }

    @Test
    public void missingSegmentOrManifestEndsInTheMappedErrorStatus() throws Exception {
        // Removing the second high segment makes its request return 404 once loading has switched
        // to high.
        files.remove("/high/2.m4s");
        TTQoSExoPlayer player = playDash(base + "/v.mpd", lowStart());
        assertEquals(List.of(TTQoSTestStatusEnum.READ_EXCEPTION.getValue()), statuses);
        assertEquals(1, player.getStreamErrorCount());
        assertTrue(player.getStreamErrors().endsWith(",IO_ERROR]]"));
        // Nothing of the high format arrived, so playback never read it: the low format's code segment is the last.
        assertTrue(player.getVideoCodeSegments().endsWith(",5000,avc1.64001f,1000,10.0,25,640,360]]"));

        statuses.clear();
        // A manifest path the server does not have; the 404 maps to the same READ_EXCEPTION.
        playDash(base + "/none.mpd", null);
        assertEquals(List.of(TTQoSTestStatusEnum.READ_EXCEPTION.getValue()), statuses);

        statuses.clear();
        // A truncated MPD string given as the manifest maps to MEDIA_INVALID_STATE.
        playDash("<?xml version=\"1.0\"?><MPD>", null);
        assertEquals(List.of(TTQoSTestStatusEnum.MEDIA_INVALID_STATE.getValue()), statuses);
    }

    @Test
    public void abortEndsTheAdaptiveTestOnceAndItsLoading() throws Exception {
        // Delaying every segment by 100 ms keeps loads in flight when the abort comes.
        delayMs = path -> path.endsWith(".m4s") ? 100 : 0;
        TTQoSExoPlayer player = new TTQoSExoPlayer(context, base + "/v6.mpd", config(base + "/watch", 5, null), statuses::add);
        player.startVideoTest();
        // Playback starts with three segments buffered; the fourth is on its way.
        runUntil(() -> player.playbackStartTimestamp > 0);
        player.stopVideoTestAbruptly();
        // Gives a second status 60 looper steps to show up, then 300 ms of real time for any late
        // request to reach the server.
        runFor(60, () -> statuses.size() > 1);
        Thread.sleep(300);

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        // At most four segment requests, the three buffered and the one in flight, so nothing is
        // fetched after the abort.
        assertTrue(requests.stream().filter(path -> path.endsWith(".m4s")).count() <= 4);
    }

    /** Registers the MP4 with Robolectric's media shadows; the player's fetch of it is done at offset 500. */
    private TTQoSMediaPlayer progressive(ShadowMediaPlayer.MediaInfo info) {
        String url = base + "/v.mp4";
        TTQoSMediaPlayer player = new TTQoSMediaPlayer(context, url, config(url, 1, null), statuses::add);
        // At playback offset 500 ms the event downloads the whole MP4 from the loopback server,
        // adding its 48000 bytes to the counter, and then tells the player buffering is at 100 %.
        info.scheduleEventAtOffset(500, (mediaPlayer, shadow) -> {
            try (InputStream in = new URL(url).openStream()) {
                in.readAllBytes();
            } catch (Exception e) {
                // A failed fetch inside the shadow's event fails the test.
                throw new AssertionError(e);
            }
            player.onBufferingUpdate(mediaPlayer, 100);
        });
        // The same URL keys the media info, the bitrate metadata and the track, so each shadow
        // answers for this data source.
        DataSource dataSource = DataSource.toDataSource(url);
        ShadowMediaPlayer.addMediaInfo(dataSource, info);
        // 800000 bit/s shows up at the start of getVideoConfig as 800.000000.
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        // The High profile and level 3.1 appear in the config as High and 31.
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(dataSource, format, new byte[0]);
        // Registers an AVC decoder so that a codec lookup for the track finds one; its callback
        // does nothing.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> {}));
        player.startVideoTest();
        return player;
    }

    @Test
    public void progressiveTestPlaysTheMp4ThroughMediaPlayer() throws Exception {
        // A duration of 3000 ms with a 200 ms preparation delay, and one 400 ms underrun at 1500
        // ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 200);
        info.scheduleBufferUnderrunAtOffset(1500, 400);
        TTQoSMediaPlayer player = progressive(info);
        runUntil(() -> !statuses.isEmpty());

        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
        assertEquals(1, player.getBufferCounter());
        assertEquals(48000, player.byteTransferred);
        assertTrue(player.getInitializationDuration() >= 200 && player.getTimeToFirstFrame() >= 0);
        assertEquals(1, player.bufferUnderrunEvents.size());
        assertTrue(player.bufferUnderrunEvents.get(0).toString().endsWith(",400]"));
        // 48000 bytes over the buffering interval (start to 100 % at offset 500, plus prepare and first frame), in kbit/s.
        assertEquals(48000 * 8.0 / player.getVideoBufferingInterval(), player.getObservedBitrate(), 0.001);
        assertTrue(player.getVideoConfig().startsWith("[800.000000,video/avc,"));
        // The config ends with the profile, the level, the 3000 ms duration, the URL, type 1,
        // frame rate 25, "18" and the not-performed code.
        assertTrue(player.getVideoConfig().endsWith(",High,31,3000," + base + "/v.mp4,1,25,18,-16384]"));
        assertEquals("[]", player.getVideoPlaybackErrors());
    }

    @Test
    public void progressiveTestReportsPlayerErrorAndAbortOnce() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 200);
        // A player error at 1000 ms ends the test with the ERROR status.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO);
        TTQoSMediaPlayer player = progressive(info);
        runUntil(() -> !statuses.isEmpty());
        assertEquals(List.of(TTQoSTestStatusEnum.ERROR.getValue()), statuses);
        assertTrue(player.getVideoPlaybackErrors().endsWith(",1,1]]"));

        statuses.clear();
        // A fresh player without errors, stopped once playback runs; even though runFor waits for
        // a second status, only COMPLETED is reported.
        TTQoSMediaPlayer aborted = progressive(new ShadowMediaPlayer.MediaInfo(3000, 200));
        runUntil(() -> aborted.isPlaybackRunning);
        aborted.stopVideoTestAbruptly();
        runFor(60, () -> statuses.size() > 1);
        assertEquals(List.of(TTQoSTestStatusEnum.COMPLETED.getValue()), statuses);
    }

    /** An HTTPS loopback server (resolvers open HttpsURLConnection only) with a certificate made by keytool. */
    private HttpsServer httpsServer(Map<String, String> answers) throws Exception {
        // Deleted first because keytool refuses to add an alias that already exists in the
        // keystore.
        File keyStoreFile = new File(context.getCacheDir(), "loopback.p12");
        keyStoreFile.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12", "-storepass", "loopback", "-alias", "loopback",
                "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "1").start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "loopback".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "loopback".toCharArray());
        // The keystore serves as both key store and trust store, so the client trusts the server's
        // own self-signed certificate.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // This changes the default for every later HttpsURLConnection in the process, so the
        // resolver test puts the previous factory back in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> {
            // Reads the request body before answering. Unknown paths get 404, and an empty body is
            // sent with length -1.
            exchange.getRequestBody().readAllBytes();
            String answer = answers.get(exchange.getRequestURI().getPath());
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        return https;
    }

    @Test
    public void resolversTurnTheLocalPageIntoTheMediaUrl() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>();
        // Saved so that the finally block can restore it after httpsServer replaces it.
        javax.net.ssl.SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsServer https = httpsServer(answers);
        try {
            String origin = "https://127.0.0.1:" + https.getAddress().getPort();
            String filler = "<html><head><title>A page that holds a video link</title></head><body>";
            answers.put("/watch", filler + "{\"formats\":[{\"itag\":18,\"url\":\"" + origin + "/v.mp4?a=1\\u0026b=%3D\"}]}</body></html>");
            answers.put("/plain", filler + "no link here, only text that is long enough to be read.</body></html>");
            answers.put("/resolver/v1/1/18", "{\"url\":\"" + origin + "/remote.mp4\"}");

            TUYoutubeURLResolver local = new TUYoutubeURLResolver(config(origin + "/watch", 1, null));
            assertEquals(origin + "/v.mp4?a=1&b==", local.getVideoURL(context, origin + "/resolver/", "deployment"));

            TUYoutubeURLResolver remote = new TUYoutubeURLResolver(config(origin + "/plain", 1, null));
            // The page holds no link, so the resolver falls back to the path built from the base,
            // v1, type 1 and "18", and returns the URL from that JSON answer.
            assertEquals(origin + "/remote.mp4", remote.getVideoURL(context, origin + "/resolver/", "deployment"));

            // Without that answer both ways fail: the result is null and the status records
            // UNABLE_TO_EXTRACT_URL.
            answers.remove("/resolver/v1/1/18");
            TUYoutubeURLResolver failing = new TUYoutubeURLResolver(config(origin + "/plain", 1, null));
            assertNull(failing.getVideoURL(context, origin + "/resolver/", "deployment"));
            assertEquals(TTQoSTestStatusEnum.UNABLE_TO_EXTRACT_URL, failing.getStatus());
        } finally {
            https.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        }
    }
}
