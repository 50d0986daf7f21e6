/*
 * Drives TUUploadFile.uploadFile against a loopback HTTP server that records the query string, the
 * Content-Type header and the raw body of whatever reaches /logs. The log server URL is first
 * written to the SDK's preference file, under the key that the last uploadFile argument selects.
 * parseMultipart then splits the captured body into its named form fields, so they can be compared
 * with the file and with the values passed in.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TUUploadFileTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread after uploadFile returns,
     * hence volatile.
     */
    private volatile byte[] body;
    private volatile String query;
    private volatile String contentType;
    private Context context;
    private File file;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; the tests read it back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/logs", exchange -> {
            query = exchange.getRequestURI().getQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            // Length -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        file = new File(context.getFilesDir(), "export.tlog");
        // Just over one MiB with a byte pattern that keeps changing, so dropped, repeated or
        // reordered bytes show up when the upload is compared with the file.
        byte[] content = new byte[TUNumbers.ONE_MIB + 17];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        Files.write(file.toPath(), content);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void setLogServerUrl(String key, String url) {
        // commit writes synchronously, so the URL is in place before uploadFile reads the
        // preferences.
        context.getSharedPreferences(TUDSCConfiguration.PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(key, url).commit();
    }

    @Test
    public void exportUploadArrivesWholeWithItsFormFields() throws Exception {
        // With the last argument false the export URL key is used; the failing test passes true
        // and sets the default logging URL key instead.
        setLogServerUrl(TUUpdater.EXPORT_LOG_SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/logs");
        TUConfiguration.setValueFromPreferenceKey(context, TUDeviceID.DEVICE_ID_KEY, "device-1");

        assertTrue(TUUploadFile.uploadFile(context, "deployment-key", "export-report", file, false));

        assertEquals("multipart/form-data;boundary=*****", contentType);
        assertTrue(query.startsWith("os=android&osVersion="));
        assertTrue(query.contains("&sdkVersion=" + TNAT_SDK_SystemConfiguration.getSDKVersion() + "&apiVersion=35"));
        assertTrue(new String(body, StandardCharsets.ISO_8859_1).contains("name=\"uploadedfilelocation\";filename=\"" + file.getAbsolutePath() + "\"\r\n"));
        Map<String, byte[]> parts = parseMultipart(body);
        // The fields must arrive in this order: file, device id, deployment, report, then hash.
        assertArrayEquals(new String[]{"uploadedfilelocation", "deviceid", "deployment", "report", "hash"}, parts.keySet().toArray());
        assertArrayEquals(Files.readAllBytes(file.toPath()), parts.get("uploadedfilelocation"));
        assertEquals("device-1", new String(parts.get("deviceid"), StandardCharsets.ISO_8859_1));
        assertEquals("deployment-key", new String(parts.get("deployment"), StandardCharsets.ISO_8859_1));
        assertEquals("export-report", new String(parts.get("report"), StandardCharsets.ISO_8859_1));
        // The hash field is TUHashFactory.getSalt over the file, the deployment key and the device
        // id stored under TUDeviceID.DEVICE_ID_KEY.
        assertEquals(TUHashFactory.getSalt(file, "deployment-key", "device-1"), new String(parts.get("hash"), StandardCharsets.ISO_8859_1));
        // An export records the hash of the file it sent.
        assertEquals(TUHashFactory.createFileHash(file), TUConfiguration.getValueFromPreferenceKey(context, TUUtilityFunctions.LAST_FILE_HASH_KEY));
    }

    @Test
    public void refusedUploadIsReportedAsFailed() throws Exception {
        // Binding a socket to port 0 and closing it leaves a port with nothing listening, so the
        // upload's connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        setLogServerUrl(TUUpdater.LOG_DEFAULT_LOGGING_URL, "http://127.0.0.1:" + closedPort + "/logs");
        assertFalse(TUUploadFile.uploadFile(context, "deployment-key", "default-report", file, true));
        // A file that does not exist also gives false.
        assertFalse(TUUploadFile.uploadFile(context, "deployment-key", "default-report", new File(context.getFilesDir(), "absent"), true));
    }

    /** Splits a "*****"-bounded body into name → content, checking the closing delimiter. */
    private static Map<String, byte[]> parseMultipart(byte[] body) {
        // ISO-8859-1 maps every byte to one char and back, so binary file content survives the
        // round trip through String.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--*****\r\n";
        assertTrue(text.startsWith(delimiter));
        assertTrue(text.endsWith("--*****--\r\n"));
        text = text.substring(0, text.length() - "--*****--\r\n".length());
        Map<String, byte[]> parts = new LinkedHashMap<>();
        // Splits at each inner delimiter, with limit -1 so empty pieces are kept; the closing
        // delimiter was already cut off above.
        for (String part : text.substring(delimiter.length()).split("--\\*\\*\\*\\*\\*\r\n", -1)) {
            // A part's headers end at the first blank line. Its content starts 4 chars later and
            // ends before the CRLF that comes before the next delimiter.
            int headerEnd = part.indexOf("\r\n\r\n");
            String header = part.substring(0, headerEnd);
            // The lazy match takes the first name="..." in the header. In the file part that comes
            // before filename="...", whose text also contains name=".
            String name = header.replaceAll("(?s)^.*?name=\"([^\"]*)\".*", "$1");
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
