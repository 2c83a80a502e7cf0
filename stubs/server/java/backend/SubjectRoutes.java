/*
 * Part of the replacement of the app's backend, which can't be had here: the subject posts ("planet") of
 * SubjectService: the page with banners, lists, publishing (text, emoticons, photos), the detail, comments,
 * likes, deleting and the older per-subject pages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Store.*;

final class SubjectRoutes {
    private SubjectRoutes() {
    }

    /** A subject post as SubjectFeedVO parses it, seen by me. */
    static JsonObject subjectFeedVO(Store s, JsonObject f, JsonObject me) {
        JsonObject o = out(f);
        o.addProperty("isLike", has(f, "_likes", s(me, "uuid")));
        o.addProperty("timeText", timeText(l(f, "createTime")));
        o.add("user", UserRoutes.author(s, s(f, "userUuid"), me));
        JsonObject subject = s.find("subjects", "uuid", s(f, "subjectUuid"));
        if (subject != null) {
            o.add("subject", out(subject));
        }
        return o;
    }

    /** Newest first, with the pinned posts (topFlag 1) ahead. */
    private static List<JsonObject> ordered(List<JsonObject> list) {
        FeedRoutes.newest(list);
        list.sort(Comparator.comparingInt((JsonObject f) -> i(f, "topFlag")).reversed());
        return list;
    }

    private static JsonArray list(Store s, List<JsonObject> feeds, int offset, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject f : page(FeedRoutes.visible(feeds, me), offset, UserRoutes.pageSize(s))) {
            a.add(subjectFeedVO(s, f, me));
        }
        return a;
    }

    private static String publish(Store s, Backend.Req q) {
        JsonObject me = q.me();
        JsonObject b = q.body();
        JsonArray images = new JsonArray();
        if (b.has("images") && b.get("images").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("images")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("image", s.url(s(p, "image")));
                images.add(p);
            }
        }
        if ((s(b, "content") == null || s(b, "content").trim().isEmpty()) && images.size() == 0) {
            throw new Backend.Fail(400, "empty post");
        }
        JsonObject subject = s.find("subjects", "uuid", s(b, "subjectUuid"));
        if (subject == null) {
            subject = s.find("subjects", "subjectType", s(b, "subjectType"));
        }
        JsonObject f = new JsonObject();
        f.addProperty("uuid", id());
        f.addProperty("userUuid", s(me, "uuid"));
        f.addProperty("subjectUuid", s(subject, "uuid"));
        f.addProperty("subjectType", s(b, "subjectType"));
        f.addProperty("content", s(b, "content"));
        f.addProperty("type", i(b, "type"));
        f.addProperty("topFlag", 0);
        f.addProperty("likeCount", 0);
        f.addProperty("commentCount", 0);
        f.addProperty("createTime", now());
        f.add("images", images);
        s.add("subjectFeeds", f);
        if (subject != null) {
            inc(subject, "itemCount", 1);
        }
        return "1";
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("/subject/feed/page.json", q -> {
            JsonObject me = q.meOrNull();
            List<JsonObject> top = CommonRoutes.banners(s, "subjecttop", me);
            JsonObject o = new JsonObject();
            o.add("subjectFeedList", list(s, ordered(s.all("subjectFeeds")), 0, me));
            o.add("bannerList", array(CommonRoutes.banners(s, "subject", me)));
            o.add("topBanner", top.isEmpty() ? null : top.get(0));
            return o;
        });
        b.get("/subject/feed/offset/{}.json", q -> list(s, ordered(s.all("subjectFeeds")), q.n(0), q.meOrNull()));
        b.post("/subject/feed/publish.json", q -> publish(s, q));
        Backend.Handler byUser = q -> list(s, FeedRoutes.newest(s.where("subjectFeeds", "userUuid", q.p(0))), q.n(1), q.meOrNull());
        b.get("/subject/feed/user/{}/{}.json", byUser);
        b.get("/subject/page.json", q -> { // called by the legacy SubjectFragment
            JsonObject o = new JsonObject();
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : s.all("subjects")) {
                subjects.add(out(subject));
            }
            o.add("subjectList", subjects);
            return o;
        });
        b.get("/subject/{}/page.json", q -> {
            JsonObject me = q.meOrNull();
            JsonObject subject = s.get("subjects", "uuid", q.p(0));
            JsonObject o = new JsonObject();
            o.add("subject", out(subject));
            o.add("feedList", list(s, ordered(s.where("subjectFeeds", "subjectUuid", q.p(0))), 0, me));
            o.add("bannerList", array(CommonRoutes.banners(s, "subject", me)));
            return o;
        });
        b.get("/subject/feed/{}/{}.json", q -> list(s, ordered(s.where("subjectFeeds", "subjectUuid", q.p(0))), q.n(1), q.meOrNull()));
        b.get("/subject/feed/{}/detail/330.json", q -> {
            JsonObject o = subjectFeedVO(s, s.get("subjectFeeds", "uuid", q.p(0)), q.meOrNull());
            o.add("comments", FeedRoutes.comments(s, "subjectComments", "subjectFeedUuid", q.p(0), 0, q.meOrNull(), false));
            return o;
        });
        b.get("/subject/feed/{}/comment/{}/330.json", q -> FeedRoutes.comments(s, "subjectComments", "subjectFeedUuid",
                s(s.get("subjectFeeds", "uuid", q.p(0)), "uuid"), q.n(1), q.meOrNull(), false));
        b.post("/subject/feed/comment/330.json", q -> {
            JsonObject me = q.me();
            JsonObject f = s.get("subjectFeeds", "uuid", q.s("subjectFeedUuid"));
            JsonObject c = FeedRoutes.comment(s, "subjectComments", "subjectFeedUuid", f, q.body(), me, null);
            MessageRoutes.event(s, "comment", me, s.find("users", "uuid", s(f, "userUuid")), "subjectFeeds", f, s(c, "content"));
            return "1";
        });
        b.get("/subject/feed/{}/comment/{}/delete.json", q -> FeedRoutes.deleteComment(s, "subjectComments", s.get("subjectFeeds", "uuid", q.p(0)), q.p(1), q.me()));
        b.get("/subject/feed/{}/delete.json", q -> {
            JsonObject f = s.get("subjectFeeds", "uuid", q.p(0));
            if (!s(f, "userUuid").equals(s(q.me(), "uuid"))) {
                throw new Backend.Fail(403, "not your post");
            }
            s.remove("subjectFeeds", f);
            for (JsonObject c : s.where("subjectComments", "subjectFeedUuid", q.p(0))) {
                s.remove("subjectComments", c);
            }
            JsonObject subject = s.find("subjects", "uuid", s(f, "subjectUuid"));
            if (subject != null) {
                inc(subject, "itemCount", -1);
            }
            return "1";
        });
        b.get("/subject/feed/{}/like.json", q -> FeedRoutes.like(s.get("subjectFeeds", "uuid", q.p(0)), q.me(), true));
        b.get("/subject/feed/{}/unlike.json", q -> FeedRoutes.like(s.get("subjectFeeds", "uuid", q.p(0)), q.me(), false));
        b.get("/subject/comment/{}/like.json", q -> FeedRoutes.like(s.get("subjectComments", "uuid", q.p(0)), q.me(), true));
        b.get("/subject/comment/{}/unlike.json", q -> FeedRoutes.like(s.get("subjectComments", "uuid", q.p(0)), q.me(), false));
    }
}
