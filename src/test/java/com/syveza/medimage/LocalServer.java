package com.syveza.medimage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * The small HTTP server that the tests point HttpUtil at (setting medimage.api.url): one per test JVM, on a free
 * port of this machine, started before HttpUtil is first used; each test says what its paths answer.
 */
public final class LocalServer {
    private static HttpServer server;

    public static synchronized void answer(String path, HttpHandler handler) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty("medimage.api.url", "http://localhost:" + server.getAddress().getPort());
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
