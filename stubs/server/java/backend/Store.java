/*
 * Part of the replacement of the app's backend, which can't be had here: the in-memory store, seeded from
 * seed.json (one JSON array per kind of record, plus a few settings objects), with the helpers that the
 * endpoints use to find, filter, page and change records. Keys that start with "_" are the store's own
 * (who liked, who follows, sessions...) and never leave the server; nor does a user's password.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {
    final JsonObject root;
    final String base;
    /** Uploaded files by key (the Qiniu upload endpoint). */
    final Map<String, byte[]> files = new HashMap<>();
    /** SMS codes issued per phone. */
    final Map<String, String> smsCodes = new HashMap<>();

    Store(JsonObject root, String base) {
        this.root = root;
        this.base = base;
    }

    /** The SMS code last issued to a phone (what the user would read in the text message), or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The bytes uploaded under a key, or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    /** The records of one kind, e.g. "users", "feeds". */
    public JsonArray arr(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public List<JsonObject> all(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** A settings object of the seed, e.g. "config". */
    public JsonObject obj(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** The first record of a kind whose field equals the value (compared as text), or null. */
    public JsonObject find(String kind, String key, String value) {
        for (JsonElement e : arr(kind)) {
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Like find, but a 404 reply when there is none. */
    JsonObject get(String kind, String key, String value) {
        JsonObject o = find(kind, key, value);
        if (o == null) {
            throw new Backend.Fail(404, kind + " " + value + " not found");
        }
        return o;
    }

    List<JsonObject> where(String kind, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(kind)) {
            if (value != null && value.equals(s(o, key))) {
                list.add(o);
            }
        }
        return list;
    }

    JsonObject add(String kind, JsonObject o) {
        arr(kind).add(o);
        return o;
    }

    boolean remove(String kind, JsonObject o) {
        return arr(kind).remove(o);
    }

    /** The next free number of a numeric id field. */
    int nextId(String kind, String key) {
        int max = 0;
        for (JsonObject o : all(kind)) {
            max = Math.max(max, i(o, key));
        }
        return max + 1;
    }

    /** A file key or a full URL: keys become URLs on this server, where the uploads are served. */
    String url(String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.contains("://")) {
            return keyOrUrl;
        }
        return base + "/" + keyOrUrl;
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String key) {
        String s = s(o, key);
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long l(JsonObject o, String key) {
        String s = s(o, key);
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String key) {
        return "true".equals(s(o, key)) || "1".equals(s(o, key));
    }

    /** Adds d to a count (never below 0) and returns it. */
    static int inc(JsonObject o, String key, int d) {
        int n = Math.max(0, i(o, key) + d);
        o.addProperty(key, n);
        return n;
    }

    /** A set of ids kept in a record under one of the store's own keys. */
    static JsonArray set(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static boolean has(JsonObject o, String set, String value) {
        return o != null && value != null && o.has(set) && o.getAsJsonArray(set).contains(new JsonPrimitive(value));
    }

    /** Adds the value to the set; false when it was there already. */
    static boolean put(JsonObject o, String set, String value) {
        if (has(o, set, value)) {
            return false;
        }
        set(o, set).add(value);
        return true;
    }

    /** Takes the value out of the set; false when it wasn't there. */
    static boolean drop(JsonObject o, String set, String value) {
        return o.has(set) && o.getAsJsonArray(set).remove(new JsonPrimitive(value));
    }

    static List<String> strings(JsonObject o, String set) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(set)) {
            for (JsonElement e : o.getAsJsonArray(set)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** A page of a list: size items from offset. */
    static <T> List<T> page(List<T> list, int offset, int size) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }

    /** A copy of a record to send out: without the store's own keys and without passwords. */
    static JsonObject out(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("password")) {
                JsonElement v = e.getValue();
                c.add(e.getKey(), v.isJsonObject() ? out(v.getAsJsonObject()) : v.deepCopy());
            }
        }
        return c;
    }

    static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** How the app shows a record's time: minutes, hours or days ago, else the date. */
    static String timeText(long time) {
        long min = (now() - time) / 60000;
        if (min < 1) {
            return "刚刚";
        } else if (min < 60) {
            return min + "分钟前";
        } else if (min < 24 * 60) {
            return min / 60 + "小时前";
        } else if (min < 7 * 24 * 60) {
            return min / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** Does any of the record's text fields contain the keyword (case-insensitive)? */
    static boolean matches(JsonObject o, String keyword, String... fields) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        for (String f : fields) {
            String v = s(o, f);
            if (!k.isEmpty() && v != null && v.toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }
}
