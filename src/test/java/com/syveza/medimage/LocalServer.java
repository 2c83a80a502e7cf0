package com.syveza.medimage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The small HTTP server at HttpUtil's base URL in the tests: pom.xml gives the test JVM the setting
 * medimage.api.url (this machine, a free port), and the server starts there on first use, one per test JVM;
 * each test says what its paths answer.
 */
public final class LocalServer {
    private static HttpServer server;

    public static synchronized void answer(String path, HttpHandler handler) throws IOException {
        if (server == null) {
            URI url = URI.create(System.getProperty("medimage.api.url"));
            server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notThereYet) {
        }
        server.createContext(path, handler);
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
