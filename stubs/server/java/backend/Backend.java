/*
 * Part of the replacement of the app's backend, which can't be had here: a small HTTP server (JDK
 * com.sun.net.httpserver) on a free localhost port. It answers the endpoints that the app's services call
 * (com.syveza.medimage.service.*) from an in-memory store seeded from seed.json, and it is also the upload
 * host of the Qiniu SDK (form upload to "/", files served back on GET /<key>).
 * Replies are bare JSON or bare strings, as the services parse them; an error is an HTTP error status with
 * a body (the app's handler turns it into "-1"). The session is a cookie set by the log-in endpoints.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: computes its reply (a String, a number, a JsonElement or bytes) from the store and the request. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A reply of the error kind: an HTTP error status with a body. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String body) {
            super(body);
            this.code = code;
        }
    }

    private static final class Route {
        String verb;
        Pattern re;
        int literal;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();
    private HttpServer server;
    private boolean owned;
    private Store store;
    private String base;

    /** Starts the server on 127.0.0.1 and a free port with a fresh store from seed.json; returns the base URL. */
    public String start() throws IOException {
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.setExecutor(Executors.newFixedThreadPool(4));
        own.start();
        owned = true;
        return start(own);
    }

    /** Mounts the replacement, with a fresh store, at "/" of a running server (e.g. the one at the app's address). */
    public String start(HttpServer on) throws IOException {
        server = on;
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String seed;
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        store = new Store(JsonParser.parseString(seed.replace("{base}", base)).getAsJsonObject(), base);
        // every picture that the seed names is served as its one placeholder image
        byte[] placeholder = java.util.Base64.getDecoder().decode(Store.s(store.root, "placeholderImage"));
        Matcher names = Pattern.compile("\\{base}/([^\"/]+)").matcher(seed);
        while (names.find()) {
            store.files.put(names.group(1), placeholder);
        }
        UserRoutes.register(this);
        CommonRoutes.register(this);
        FeedRoutes.register(this);
        TopicRoutes.register(this);
        MedTestRoutes.register(this);
        SubjectRoutes.register(this);
        GroupRoutes.register(this);
        PointRoutes.register(this);
        MessageRoutes.register(this);
        server.createContext("/", this::handle);
        return base;
    }

    public void stop() {
        if (server != null) {
            server.removeContext("/");
            if (owned) {
                server.stop(0);
                ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            }
            server = null;
        }
    }

    /** The in-memory store (what the replies are computed from and what writes change). */
    public Store store() {
        return store;
    }

    public String base() {
        return base;
    }

    void get(String path, Handler h) {
        on("GET", path, h);
    }

    void post(String path, Handler h) {
        on("POST", path, h);
    }

    /** Path parameters are written "{}" as in the services; repeated slashes count as one. */
    private void on(String verb, String path, Handler h) {
        Route r = new Route();
        r.verb = verb;
        r.handler = h;
        String[] parts = path.replaceAll("/+", "/").split("\\{\\}", -1);
        StringBuilder re = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            re.append(Pattern.quote(parts[i]));
            r.literal += parts[i].length();
            if (i < parts.length - 1) {
                re.append("([^/]*)");
            }
        }
        r.re = Pattern.compile(re.toString());
        routes.add(r);
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath();
            if (uri.getRawAuthority() != null && uri.getScheme() == null) {
                path = "/" + uri.getRawAuthority() + path; // "//subject/..." reads as an authority
            }
            path = path.replaceAll("/+", "/");
            Route best = null;
            Matcher found = null;
            for (Route r : routes) {
                Matcher m = r.re.matcher(path);
                if (r.verb.equals(ex.getRequestMethod()) && m.matches() && (best == null || r.literal > best.literal)) {
                    best = r;
                    found = m;
                }
            }
            if (best == null) {
                throw new Fail(404, "no such endpoint: " + ex.getRequestMethod() + " " + path);
            }
            String[] params = new String[found.groupCount()];
            for (int i = 0; i < params.length; i++) {
                params[i] = URLDecoder.decode(found.group(i + 1), "UTF-8");
            }
            synchronized (store) {
                out = best.handler.handle(new Req(this, ex, params, body));
            }
        } catch (Fail f) {
            code = f.code;
            out = f.getMessage();
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e);
        }
        byte[] bytes;
        String type = "text/plain; charset=utf-8";
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "image/png"
                    : bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
        } else if (out instanceof JsonElement) {
            bytes = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        } else {
            bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** One request: its path parameters, its JSON body and its session. */
    public static final class Req {
        final Backend backend;
        final HttpExchange ex;
        final String[] params;
        final byte[] raw;
        private JsonObject body;

        Req(Backend backend, HttpExchange ex, String[] params, byte[] raw) {
            this.backend = backend;
            this.ex = ex;
            this.params = params;
            this.raw = raw;
        }

        String p(int i) {
            return params[i];
        }

        /** A numeric path parameter (an offset, a page, an order); 0 when it isn't a number. */
        int n(int i) {
            try {
                return Integer.parseInt(params[i].trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonObject body() {
            if (body == null) {
                String s = new String(raw, StandardCharsets.UTF_8).trim();
                body = s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
            }
            return body;
        }

        /** A body field as a string, or null. */
        String s(String key) {
            return Store.s(body(), key);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The logged-in user, or null. */
        JsonObject meOrNull() {
            String cookie = header("Cookie");
            if (cookie == null) {
                return null;
            }
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("MEDSESSION") && backend.sessions.containsKey(kv[1])) {
                    return backend.store.find("users", "uuid", backend.sessions.get(kv[1]));
                }
            }
            return null;
        }

        /** The logged-in user; a 401 reply without a session. */
        JsonObject me() {
            JsonObject me = meOrNull();
            if (me == null) {
                throw new Fail(401, "not logged in");
            }
            return me;
        }

        /** Opens a session for the user: the cookie that later requests carry. */
        void login(JsonObject user) {
            String token = UUID.randomUUID().toString().replace("-", "");
            backend.sessions.put(token, Store.s(user, "uuid"));
            user.addProperty("_lastVisit", Store.l(user, "_feedRead")); // the home feed's "new since your last visit"
            ex.getResponseHeaders().add("Set-Cookie", "MEDSESSION=" + token + "; Path=/");
        }

        /** Body bytes of a multipart/form-data request, by field name. */
        Map<String, byte[]> multipart() throws IOException {
            Map<String, byte[]> parts = new HashMap<>();
            String type = header("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (!m.find()) {
                return parts;
            }
            byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(raw, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(raw, sep, start);
                if (next < 0 || start > raw.length) {
                    break;
                }
                int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    ByteArrayOutputStream part = new ByteArrayOutputStream();
                    part.write(raw, headEnd + 4, next - 2 - (headEnd + 4));
                    parts.put(name.group(1), part.toByteArray());
                }
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
