/*
 * Exercises the SDK's logging pieces on their own: the TULogBuffer of recent lines, the file
 * logger built by TULog.init, the export that posts the log file over HTTP, and the parser for the
 * QoS server list in configuration JSON. TULog holds the logger and its listener statically, so
 * tearDown resets both after every test. The export test starts a loopback HttpServer and points
 * the logging-URL preference at it, so the upload can be observed without any outside service.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkLoggingTest {

    @After
    public void tearDown() {
        TULog.resetLogger();
        TULog.setLoggerUtilitiesListener(null);
    }

    @Test
    public void logBufferReturnsTheLastTenOldestFirstAndIsEmptyAfterAReset() {
        TULogBuffer buffer = new TULogBuffer();
        List<String> expected = new ArrayList<>();
        // Fifteen messages go in and only m5 to m14 are expected back: the buffer keeps the newest
        // ten, drops the five oldest and returns the rest oldest first.
        for (int i = 0; i < 15; i++) {
            buffer.addNewLog("m" + i);
            if (i >= 5) {
                expected.add("m" + i);
            }
        }
        assertEquals(expected, buffer.extractErrorLog());
        // extractErrorLog empties the buffer as it reads, so a second call right away returns an
        // empty list.
        assertTrue(buffer.isEmpty());
        assertTrue(buffer.extractErrorLog().isEmpty());

        // Extraction only empties the buffer; a message added afterwards comes back alone.
        buffer.addNewLog("after");
        assertEquals(Arrays.asList("after"), buffer.extractErrorLog());
    }

    @Test
    public void anErrorWritesTheBufferedLinesToTheLogFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TULoggerConfig config = new TULoggerConfig(context, "dk", "SDKName", "1", "2", "3");
        // init returns the logger, and the same object becomes the listener that utilitiesLog
        // reports to.
        TULog.setLoggerUtilitiesListener(TULog.init(config));

        // An info-level line is only buffered, so the main log file does not exist yet; the
        // error-level line then writes both buffered lines to the file in order, each ending in
        // "tag: message".
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, "Tag", "first", null);
        assertTrue(!config.getMainLogFile().exists());
        TULog.utilitiesLog(TUBaseLogCode.ERROR.high, "Tag", "second", null);

        List<String> lines = Files.readAllLines(config.getMainLogFile().toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("Tag: first"));
        assertTrue(lines.get(1).endsWith("Tag: second"));
    }

    @Test
    public void qosServerListParsesFromConfigurationJson() throws Exception {
        // The array holds a full entry, an entry with only a server, a bare number and one more
        // entry; only two results are expected, so the number 7 ends the list and after.local is
        // never read.
        JSONArray servers = new JSONArray("[{\"server\":\"sr.local\",\"downloadThroughput\":\"dl.local\","
                + "\"uploadThroughput\":\"ul.local\",\"latitude\":51.5,\"longitude\":-0.1},"
                + "{\"server\":\"only.local\"}, 7, {\"server\":\"after.local\"}]");

        List<TTQoSConfigurationContainer.QoSServers> parsed = TTQoSConfigurationContainer.getQTSeverArrayFromJSONString(servers);

        assertEquals(2, parsed.size());
        assertEquals("sr.local", parsed.get(0).getServerResponseTestHost());
        assertEquals("dl.local", parsed.get(0).getDownloadThroughputServer());
        assertEquals("ul.local", parsed.get(0).getUploadThroughputServer());
        assertEquals(51.5, parsed.get(0).getLatitude(), 0);
        assertEquals(-0.1, parsed.get(0).getLongitude(), 0);
        // Absent fields come back as null for host names and as the SDK's default error code for
        // coordinates.
        assertEquals(null, parsed.get(1).getDownloadThroughputServer());
        assertEquals(T_StaticDefaultValues.getDefaultErrorCode(), parsed.get(1).getLatitude(), 0);
    }

    @Test
    public void exportUploadsAndClearsTheLogOrKeepsItPending() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TULoggerConfig config = new TULoggerConfig(context, "dk", "SDKName", "1", "2", "3");
        TULogger logger = TULog.init(config);
        TULog.setLoggerUtilitiesListener(logger);

        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, "Tag", "kept", null);
        // With no logging URL stored, the export cannot upload: the file stays and the
        // pending-export flag is set, and the second export below clears both once a server is
        // reachable.
        TULog.exportAndClearLogs();
        assertTrue(config.getMainLogFile().exists());
        assertTrue(TULog.getPendingExportLogsPref(context));

        // Port 0 lets the system pick a free loopback port; the handler stores each request body
        // and answers 200 with a length of -1, meaning no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> uploads = new ArrayList<>();
        server.createContext("/", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // commit writes the preference synchronously, so the URL is already stored when
            // exportAndClearLogs reads it.
            context.getSharedPreferences(TUDSCConfiguration.PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                    .putString(TUUpdater.LOG_DEFAULT_LOGGING_URL, "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                            + ":" + server.getAddress().getPort() + "/logs").commit();
            TULog.exportAndClearLogs();
        } finally {
            // The finally block stops the server at once, even when the export throws, so no
            // listening socket outlives the test.
            server.stop(0);
        }
        // A successful export sends the file contents once, deletes the log file and clears the
        // pending flag.
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).contains("Tag: kept"));
        assertFalse(config.getMainLogFile().exists());
        assertFalse(TULog.getPendingExportLogsPref(context));
    }
}
