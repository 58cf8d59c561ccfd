/*
 * STAND-IN for the licence server, which can't be had here. It listens on loopback HTTP and
 * refuses every key. The library's licence hosts never resolve here: a run reaches this server by
 * setting http.proxyHost and http.proxyPort to it (see proxyTo).
 */
package cn.com.bralelio.mobilereader.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServer implements AutoCloseable {
    private static final byte[] REFUSAL = "{\"code\":\"401\",\"message\":\"授权码无效\"}"
            .getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;

    public LicenceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, REFUSAL.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(REFUSAL);
            }
        });
        server.start();
    }

    /**
     * Points the JDK's HTTP client at this server.
     */
    public void proxyTo() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
