/*
 * Part of the replacement of the app's backend, which can't be had here: the common endpoints (CommonService
 * and the emoticon calls of GroupService): the home page and its mixed items, banners and promotions, tag
 * panels and pages, search, marks, SMS codes, reports, feedback, look-up lists, upload tokens, and the Qiniu
 * form upload itself (POST "/" with token, key and file; the file is served back on GET /<key>).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Store.*;

final class CommonRoutes {
    private CommonRoutes() {
    }

    /** One item of the mixed lists (FeedCustomVO): its kind, its object and the id it refers to. */
    static JsonObject custom(int type, JsonElement object, String refId) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.add("object", object);
        c.addProperty("refId", refId);
        return c;
    }

    /** The banners of one place ("home", "allfeed", "medtest", "subject", "topic", "mycenter"), less those I closed. */
    static List<JsonObject> banners(Store s, String place, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : s.where("banners", "_place", place)) {
            if (!has(me, "_closedBanners", s(b, "id"))) {
                list.add(out(b));
            }
        }
        return list;
    }

    /** The object that a home item refers to, as its VO, or null when it's gone or not for me. */
    private static JsonElement homeObject(Store s, JsonObject h, JsonObject me) {
        int type = i(h, "type");
        String ref = s(h, "refId");
        if (type == 2) {
            JsonObject n = s.find("notices", "uuid", ref);
            return n == null || has(n, "_viewedBy", s(me, "uuid")) ? null : out(n);
        } else if (type == 4) {
            JsonObject v = s.find("votes", "uuid", ref);
            return v == null ? null : FeedRoutes.vote(v, me);
        } else if (type == 5) {
            JsonObject u = s.find("users", "uuid", ref);
            if (u == null || u == me) {
                return null;
            }
            JsonObject r = new JsonObject();
            r.add("user", UserRoutes.profile(s, u, me));
            r.add("feedList", FeedRoutes.feedList(s, FeedRoutes.newest(s.where("feeds", "userUuid", ref)), 0, me));
            return r;
        } else if (type == 6) {
            List<JsonObject> users = UserRoutes.users(s, strings(h, "refIds"));
            users.remove(me);
            return UserRoutes.profiles(s, users, me);
        } else if (type == 12 || type == 18 || type == 20) {
            JsonObject t = s.find("topics", "uuid", ref);
            return t == null ? null : TopicRoutes.topicVO(s, t, me);
        } else if (type == 13 || type == 14) {
            JsonObject f = s.find("subjectFeeds", "uuid", ref);
            return f == null ? null : SubjectRoutes.subjectFeedVO(s, f, me);
        } else if (type == 15 || type == 16 || type == 19) {
            JsonObject m = s.find("medtests", "uuid", ref);
            return m == null ? null : MedTestRoutes.medTestVO(s, m, me);
        } else if (type == 17) {
            return JsonNull.INSTANCE; // an advert: its action and picture are the item's ext02 and ext03
        }
        return null;
    }

    /**
     * The home feed: my posts and the posts under my chosen feed tags (all posts when I chose none) with
     * the seeded items of the other kinds, newest first; in the hot order the posts' places go to the
     * hottest posts, while the other items keep theirs. Items that I ignored or closed are left out.
     */
    static List<JsonObject> home(Store s, JsonObject me, String order) {
        List<JsonObject> items = new ArrayList<>();
        List<String> myTags = strings(me, "_feedTags");
        for (JsonObject f : FeedRoutes.visible(s.all("feeds"), me)) {
            boolean wanted = myTags.isEmpty() || s(f, "userUuid").equals(s(me, "uuid"));
            for (String t : myTags) {
                wanted |= FeedRoutes.tagged(f, t);
            }
            if (wanted && !has(me, "_ignored", s(f, "uuid"))) {
                JsonObject c = custom(i(f, "type") >= 7 && i(f, "type") <= 11 ? i(f, "type") : 0, FeedRoutes.feedVO(s, f, me), s(f, "uuid"));
                c.addProperty("_time", l(f, "createTime"));
                c.addProperty("_hot", i(f, "likeCount") + 2 * i(f, "commentCount"));
                items.add(c);
            }
        }
        for (JsonObject h : s.all("homeItems")) {
            JsonElement object = has(me, "_ignored", s(h, "refId")) ? null : homeObject(s, h, me);
            if (object != null) {
                JsonObject c = custom(i(h, "type"), object, s(h, "refId"));
                c.addProperty("ext02", s(h, "ext02"));
                c.addProperty("ext03", s(h, "ext03"));
                c.addProperty("_time", l(h, "createTime"));
                items.add(c);
            }
        }
        items.sort(Comparator.comparingLong((JsonObject c) -> l(c, "_time")).reversed());
        if (!"1".equals(order)) {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonObject c : items) {
                if (c.has("_hot")) {
                    posts.add(c);
                }
            }
            posts.sort(Comparator.comparingInt((JsonObject c) -> i(c, "_hot")).reversed());
            for (int i = 0, p = 0; i < items.size(); i++) {
                if (items.get(i).has("_hot")) {
                    items.set(i, posts.get(p++));
                }
            }
        }
        for (JsonObject c : items) {
            c.remove("_time");
            c.remove("_hot");
        }
        return items;
    }

    /** A tag by its id, else by its name; a new tag when there is none. */
    static JsonObject tag(Store s, JsonObject t, JsonObject me) {
        JsonObject found = s(t, "tagId") != null && i(t, "tagId") > 0 ? s.find("tags", "tagId", s(t, "tagId")) : null;
        if (found == null) {
            found = s.find("tags", "name", s(t, "name"));
        }
        if (found == null) {
            if (s(t, "name") == null || s(t, "name").trim().isEmpty()) {
                throw new Backend.Fail(400, "a tag needs a name");
            }
            found = new JsonObject();
            found.addProperty("tagId", s.nextId("tags", "tagId"));
            found.addProperty("name", s(t, "name").trim());
            found.addProperty("createUserUuid", s(me, "uuid"));
            found.addProperty("createTime", now());
            s.add("tags", found);
        }
        return found;
    }

    /** A tag panel (CategoryVO list): the seed's groups of tags, each tag marked when it's one of mine. */
    private static JsonArray panel(Store s, String name, JsonObject me, String mineKey) {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.arr(name)) {
            JsonObject group = e.getAsJsonObject();
            JsonObject vo = new JsonObject();
            vo.addProperty("tagName", s(group, "tagName"));
            JsonArray list = new JsonArray();
            for (String id : strings(group, "tagIds")) {
                JsonObject t = s.find("tags", "tagId", id);
                if (t != null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("tagId", i(t, "tagId"));
                    c.addProperty("tagName", s(t, "name"));
                    c.addProperty("parentId", i(group, "parentId"));
                    c.addProperty("selected", has(me, mineKey, id));
                    list.add(c);
                }
            }
            vo.add("categoryList", list);
            a.add(vo);
        }
        return a;
    }

    private static String choose(Store s, Backend.Req q, String mineKey) {
        JsonObject me = q.me();
        JsonArray ids = new JsonArray();
        for (JsonElement e : q.body().getAsJsonArray("tagIds")) {
            if (s.find("tags", "tagId", e.getAsString()) == null) {
                throw new Backend.Fail(400, "no tag " + e.getAsString());
            }
            ids.add(e.getAsString());
        }
        me.add(mineKey, ids);
        return "1";
    }

    static String categoryName(Store s, String id) {
        for (JsonObject group : s.all("departments")) {
            for (JsonElement c : group.getAsJsonArray("categoryList")) {
                if (s(c.getAsJsonObject(), "tagId").equals(id)) {
                    return s(c.getAsJsonObject(), "tagName");
                }
            }
        }
        return null;
    }

    static String regionName(Store s, String code) {
        for (JsonObject p : s.all("regions")) {
            if (s(p, "regioncode").equals(code)) {
                return s(p, "regionname");
            }
            for (JsonElement c : p.getAsJsonArray("regionList")) {
                if (s(c.getAsJsonObject(), "regioncode").equals(code)) {
                    return s(p, "regionname") + " " + s(c.getAsJsonObject(), "regionname");
                }
            }
        }
        return null;
    }

    static String report(Store s, JsonObject me, String kind, String id) {
        JsonObject r = new JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("refId", id);
        r.addProperty("userUuid", s(me, "uuid"));
        r.addProperty("createTime", now());
        s.add("reports", r);
        return "1";
    }

    private static String sign(String secret, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** An upload token as the Qiniu SDK reads it: accessKey:sign:urlsafe-base64(put policy with scope and deadline). */
    static String token(Store s) throws Exception {
        JsonObject qn = s.obj("qiniu");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", s(qn, "bucket"));
        policy.addProperty("deadline", now() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        return s(qn, "accessKey") + ":" + sign(s(qn, "secretKey"), encoded) + ":" + encoded;
    }

    /** The Qiniu form upload: checks the token, keeps the file under its key, answers {"key","hash"}. */
    private static Object upload(Store s, Backend.Req q) throws Exception {
        Map<String, byte[]> form = q.multipart();
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String[] parts = token.split(":");
        JsonObject error = new JsonObject();
        JsonObject qn = s.obj("qiniu");
        if (parts.length != 3 || !parts[0].equals(s(qn, "accessKey")) || !parts[1].equals(sign(s(qn, "secretKey"), parts[2]))) {
            error.addProperty("error", "bad token");
            throw new Backend.Fail(401, error.toString());
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] file = form.get("file");
        if (l(policy, "deadline") < now() / 1000 || file == null) {
            error.addProperty("error", file == null ? "file is missing" : "expired token");
            throw new Backend.Fail(file == null ? 400 : 401, error.toString());
        }
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        byte[] etag = new byte[21];
        // Qiniu's etag starts with 0x16 only for files of up to 4 MB; a larger file there gets
        // 0x96 and the SHA-1 of its 4 MB blocks' SHA-1s joined together, while this stub hashes
        // every file as one block under 0x16.
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, 20);
        String hash = Base64.getUrlEncoder().encodeToString(etag);
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
        String scope = s(policy, "scope");
        if (scope.contains(":") && !scope.equals(s(qn, "bucket") + ":" + key)) {
            error.addProperty("error", "key doesn't match scope");
            throw new Backend.Fail(403, error.toString());
        }
        // With a scope that names only the bucket, Qiniu refuses a key that already holds
        // different content (error 614), while this stub replaces the stored file whatever the
        // scope.
        s.files.put(key, file);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        return o;
    }

    private static List<JsonObject> search(Store s, String kind, String keyword, String... fields) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : s.all(kind)) {
            if (matches(o, keyword, fields)) {
                list.add(o);
            }
        }
        return FeedRoutes.newest(list);
    }

    static void register(Backend b) {
        Store s = b.store();
        Backend.Handler token = q -> {
            q.me();
            return token(s);
        };
        b.get("/common/image/token.json", token);
        b.get("/common/user/token.json", q -> token(s));
        b.get("/common/subject/token.json", token);
        b.post("/", q -> upload(s, q));
        b.get("/{}", q -> {
            byte[] file = s.files.get(q.p(0));
            if (file == null) {
                throw new Backend.Fail(404, "no file " + q.p(0));
            }
            return file;
        });
        b.get("/common/homepage/fullscreen/flag.json", q -> {
            JsonObject f = s.find("banners", "_place", "fullscreen");
            return f != null && !has(f, "_seenBy", s(q.me(), "uuid")) ? "1" : "0";
        });
        b.get("/common/homepage/fullscreen.json", q -> {
            JsonObject f = s.get("banners", "_place", "fullscreen");
            put(f, "_seenBy", s(q.me(), "uuid"));
            return out(f);
        });
        b.get("/common/landingpage/3.json", q -> {
            // each landing page shows once to each user
            JsonObject me = q.me();
            JsonArray a = new JsonArray();
            for (JsonObject l : s.where("banners", "_place", "landing")) {
                if (put(l, "_seenBy", s(me, "uuid"))) {
                    a.add(out(l));
                }
            }
            return a;
        });
        b.get("/common/banner/{}/close.json", q -> {
            s.get("banners", "id", q.p(0));
            return put(q.me(), "_closedBanners", q.p(0)) ? "1" : "0";
        });
        b.post("/common/homepage.json", q -> {
            JsonObject me = q.me();
            me.addProperty("_feedRead", now());
            JsonObject o = new JsonObject();
            o.add("bannerList", array(banners(s, "home", me)));
            o.add("feedCustomList", array(page(home(s, me, q.s("order")), 0, UserRoutes.pageSize(s))));
            return o;
        });
        b.post("/common/homepage/list.json", q -> array(page(home(s, q.me(), q.s("order")),
                (Math.max(1, i(q.body(), "pageNo")) - 1) * UserRoutes.pageSize(s), UserRoutes.pageSize(s))));
        b.get("/common/user/unreadfeedcount.json", q -> {
            JsonObject me = q.me();
            int n = 0;
            for (JsonObject f : s.all("feeds")) {
                n += l(f, "createTime") > l(me, "_lastVisit") && !s(f, "userUuid").equals(s(me, "uuid")) ? 1 : 0;
            }
            return n;
        });
        b.get("/common/feed/tag/panel.json", q -> panel(s, "feedPanel", q.me(), "_feedTags"));
        b.get("/common/topic/tag/panel.json", q -> panel(s, "topicPanel", q.me(), "_topicTags"));
        b.post("/common/feed/tag/update.json", q -> choose(s, q, "_feedTags"));
        b.post("/common/topic/tag/update.json", q -> choose(s, q, "_topicTags"));
        b.get("/common/tag/{}/page.json", q -> {
            JsonObject me = q.meOrNull();
            JsonObject t = s.get("tags", "tagId", q.p(0));
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject f : s.all("feeds")) {
                if (FeedRoutes.tagged(f, q.p(0))) {
                    feeds.add(f);
                }
            }
            int topics = 0;
            for (JsonObject tp : s.all("topics")) {
                topics += TopicRoutes.tagged(tp, q.p(0)) ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.add("tag", out(t));
            o.addProperty("image", s(t, "image"));
            o.addProperty("isFollow", has(me, "_followTags", q.p(0)));
            o.addProperty("topicCount", topics);
            JsonObject host = s.find("users", "uuid", s(t, "createUserUuid"));
            o.add("user", host == null ? null : UserRoutes.profile(s, host, me));
            o.add("feedList", FeedRoutes.feedList(s, FeedRoutes.hottest(feeds), 0, me));
            return o;
        });
        b.get("/common/search/{}.json", q -> {
            JsonObject me = q.meOrNull();
            JsonArray a = new JsonArray();
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject f : search(s, "feeds", q.p(0), "content")) {
                feeds.add(f);
            }
            for (JsonObject f : FeedRoutes.newest(s.all("feeds"))) {
                for (JsonElement t : f.getAsJsonArray("tags")) {
                    if (!feeds.contains(f) && matches(t.getAsJsonObject(), q.p(0), "name")) {
                        feeds.add(f);
                    }
                }
            }
            List<JsonObject> topics = search(s, "topics", q.p(0), "title", "content");
            List<JsonObject> exams = search(s, "medtests", q.p(0), "title", "content");
            List<JsonObject> users = search(s, "users", q.p(0), "nickname");
            Object[][] kinds = {{1, feeds}, {2, topics}, {3, exams}, {4, users}};
            for (Object[] k : kinds) {
                @SuppressWarnings("unchecked") List<JsonObject> found = (List<JsonObject>) k[1];
                if (!found.isEmpty()) {
                    int type = (Integer) k[0];
                    JsonObject first = found.get(0);
                    JsonObject vo = new JsonObject();
                    vo.addProperty("type", type);
                    vo.addProperty("count", found.size());
                    vo.add("object", type == 1 ? FeedRoutes.feedVO(s, first, me) : type == 2 ? TopicRoutes.topicVO(s, first, me)
                            : type == 3 ? MedTestRoutes.medTestVO(s, first, me) : UserRoutes.profile(s, first, me));
                    a.add(vo);
                }
            }
            return a;
        });
        b.get("/common/search/tag/{}/{}.json", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : page(search(s, "tags", q.p(1), "name"), q.n(0), UserRoutes.pageSize(s))) {
                a.add(out(t));
            }
            return a;
        });
        b.get("/common/add/tag/{}.json", q -> {
            JsonObject t = new JsonObject();
            t.addProperty("name", q.p(0));
            return out(tag(s, t, q.me()));
        });
        b.post("/common/mark/search.json", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : s.all("marks")) {
                if (matches(m, q.s("markName"), "markName")) {
                    a.add(out(m));
                }
            }
            return a;
        });
        b.post("/common/mark/add.json", q -> {
            String name = q.s("markName") == null ? "" : q.s("markName").trim();
            if (name.isEmpty()) {
                throw new Backend.Fail(400, "a mark needs a name");
            }
            JsonObject m = s.find("marks", "markName", name);
            if (m == null) {
                m = new JsonObject();
                m.addProperty("markId", s.nextId("marks", "markId"));
                m.addProperty("markName", name);
                s.add("marks", m);
            }
            return out(m);
        });
        b.get("/common/user/{}/publish/{}.json", q -> {
            JsonObject me = q.meOrNull();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject f : s.where("feeds", "userUuid", q.p(0))) {
                if (i(f, "isAnonymity") != 1 || q.p(0).equals(s(me, "uuid"))) {
                    JsonObject c = custom(0, FeedRoutes.feedVO(s, f, me), s(f, "uuid"));
                    c.addProperty("createTime", l(f, "createTime"));
                    items.add(c);
                }
            }
            for (JsonObject t : s.where("topics", "userUuid", q.p(0))) {
                JsonObject c = custom(18, TopicRoutes.topicVO(s, t, me), s(t, "uuid"));
                c.addProperty("createTime", l(t, "createTime"));
                items.add(c);
            }
            for (JsonObject f : s.where("subjectFeeds", "userUuid", q.p(0))) {
                JsonObject c = custom(20, SubjectRoutes.subjectFeedVO(s, f, me), s(f, "uuid"));
                c.addProperty("createTime", l(f, "createTime"));
                items.add(c);
            }
            return array(page(FeedRoutes.newest(items), q.n(1), UserRoutes.pageSize(s)));
        });
        b.get("/common/user/comment/{}/400.json", q -> {
            // my comments of every kind: 1 post, 2 article, 3 subject post, 4 exam
            JsonObject me = q.me();
            String[][] kinds = {{"comments", "feedUuid", "feeds"}, {"topicComments", "topicUuid", "topics"},
                    {"subjectComments", "subjectFeedUuid", "subjectFeeds"}, {"medtestComments", "medTestUuid", "medtests"}};
            List<JsonObject> list = new ArrayList<>();
            for (int k = 0; k < kinds.length; k++) {
                for (JsonObject c : s.where(kinds[k][0], "userUuid", s(me, "uuid"))) {
                    JsonObject owner = s.find(kinds[k][2], "uuid", s(c, kinds[k][1]));
                    if (owner != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("type", k + 1);
                        o.addProperty("content", s(c, "content"));
                        o.addProperty("objectUUID", s(owner, "uuid"));
                        o.add("object", k == 0 ? FeedRoutes.feedVO(s, owner, me) : k == 1 ? TopicRoutes.topicVO(s, owner, me)
                                : k == 2 ? SubjectRoutes.subjectFeedVO(s, owner, me) : MedTestRoutes.medTestVO(s, owner, me));
                        o.addProperty("createTime", l(c, "createTime"));
                        o.addProperty("timeText", timeText(l(c, "createTime")));
                        list.add(o);
                    }
                }
            }
            return array(page(FeedRoutes.newest(list), q.n(0), UserRoutes.pageSize(s)));
        });
        b.get("/common/hotusers.json", q -> {
            List<JsonObject> users = s.all("users");
            users.remove(q.meOrNull());
            users.sort(Comparator.comparingInt((JsonObject u) -> UserRoutes.fans(s, s(u, "uuid")).size()).reversed());
            return UserRoutes.profiles(s, page(users, 0, UserRoutes.pageSize(s)), q.meOrNull());
        });
        b.get("/common/report/feed/{}.json", q -> report(s, q.me(), "feed", s(s.get("feeds", "uuid", q.p(0)), "uuid")));
        b.get("/common/report/feed/s-{}.json", q -> report(s, q.me(), "subjectFeed", s(s.get("subjectFeeds", "uuid", q.p(0)), "uuid")));
        b.post("/common/feedback.json", q -> {
            if (q.s("content") == null || q.s("content").trim().isEmpty()) {
                throw new Backend.Fail(400, "empty feedback");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userUuid", s(q.me(), "uuid"));
            f.addProperty("content", q.s("content"));
            f.addProperty("createTime", now());
            s.add("feedback", f);
            return "1";
        });
        b.get("/common/sms/send/{}.json", q -> {
            if (!q.p(0).matches("1\\d{10}")) {
                return "0";
            }
            s.smsCodes.put(q.p(0), String.format("%06d", new Random().nextInt(1000000)));
            return "1";
        });
        b.get("/common/sms/check/{}//{}.json", q -> q.p(1).equals(s.smsCodes.get(q.p(0))) ? "1" : "0");
        b.get("/common/category.json", q -> s.arr("departments"));
        b.get("/common/major.json", q -> s.arr("majors"));
        b.get("/common/regionList.json", q -> s.arr("regions"));
        b.get("/common/hospital/{}.json", q -> array(search(s, "hospitals", q.p(0), "name")));
        b.get("/common/school/{}/search.json", q -> array(search(s, "schools", q.p(0), "name")));
        b.get("/common/invite/config.json", q -> s.obj("invite"));
        b.get("/common/config/version/emotion.json", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", i(s.obj("config"), "emotionVersion"));
            return o;
        });
        b.get("/common/emotion/all.json", q -> s.arr("emotions"));
    }
}
