package com.syveza.medimage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import backend.Backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The small HTTP server at HttpUtil's base URL in the tests: pom.xml gives the test JVM the setting
 * medimage.api.url (this machine, a free port), and the server starts there on first use, one per test JVM;
 * each test says what its paths answer, or mounts the replacement of the app's backend (stubs/server) there.
 */
public final class LocalServer {
    private static HttpServer server;
    private static Backend backend;

    /** The replacement of the app's backend, with a fresh store, at HttpUtil's base URL. */
    public static synchronized Backend backend() throws IOException {
        start();
        if (backend != null) {
            backend.stop();
        }
        try {
            server.removeContext("/"); // mounted by another sandbox's copy of this class
        } catch (IllegalArgumentException none) {
        }
        backend = new Backend();
        backend.start(server);
        return backend;
    }

    public static synchronized void answer(String path, HttpHandler handler) throws IOException {
        start();
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException notThereYet) {
        }
        server.createContext(path, handler);
    }

    /** Answers path with body once go is counted down (at most 10 s on), as a slow backend would. */
    public static void answerLater(String path, final CountDownLatch go, final String body) throws IOException {
        answer(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    go.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                reply(exchange, 200, body);
            }
        });
    }

    /** One server for the JVM: Robolectric's sandboxes (e.g. native graphics) each load this class again. */
    private static void start() throws IOException {
        if (server == null) {
            server = (HttpServer) System.getProperties().get(LocalServer.class.getName());
        }
        if (server == null) {
            URI url = URI.create(System.getProperty("medimage.api.url"));
            server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.getProperties().put(LocalServer.class.getName(), server);
        }
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
