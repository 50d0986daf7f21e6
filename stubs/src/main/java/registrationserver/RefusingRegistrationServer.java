// Stand-in for the SDK's registration (licence) server, which is not rebuilt: a loopback HTTP
// server that refuses every request with 403 Forbidden. start() points the SDK's registration-URL
// setting (the system property raltatia.registrationUrl) at it.
package registrationserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public final class RefusingRegistrationServer implements AutoCloseable {
    public static final String REGISTRATION_URL_PROPERTY = "raltatia.registrationUrl";

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    private RefusingRegistrationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                body.readAllBytes();
            }
            requests.incrementAndGet();
            byte[] refusal = "Forbidden".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_FORBIDDEN, refusal.length);
            exchange.getResponseBody().write(refusal);
            exchange.close();
        });
        server.start();
    }

    /** Starts the server on a free loopback port and points the registration-URL setting at it. */
    public static RefusingRegistrationServer start() throws IOException {
        RefusingRegistrationServer standIn = new RefusingRegistrationServer();
        System.setProperty(REGISTRATION_URL_PROPERTY, standIn.url());
        return standIn;
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/registration";
    }

    /** The requests refused so far. */
    public int requestCount() {
        return requests.get();
    }

    @Override
    public void close() {
        System.clearProperty(REGISTRATION_URL_PROPERTY);
        server.stop(0);
    }
}
