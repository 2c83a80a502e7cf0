/*
 * Part of the replacement of the app's backend, which can't be had here: the articles ("topics") of
 * TopicService: lists by order, tag, search, author and favourite, the detail, comments and favourites.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.*;

final class TopicRoutes {
    private TopicRoutes() {
    }

    static boolean tagged(JsonObject t, String tagId) {
        for (JsonElement e : t.getAsJsonArray("tagList")) {
            if (tagId.equals(s(e.getAsJsonObject(), "tagId"))) {
                return true;
            }
        }
        return false;
    }

    /** An article as TopicVO (and Topic) parse it, seen by me. */
    static JsonObject topicVO(Store s, JsonObject t, JsonObject me) {
        JsonObject o = out(t);
        o.addProperty("isFavourite", has(t, "_favs", s(me, "uuid")));
        o.addProperty("timeText", timeText(l(t, "createTime")));
        o.addProperty("contributionUrl", s(s.obj("config"), "contributionUrl"));
        o.add("user", UserRoutes.author(s, s(t, "userUuid"), me));
        return o;
    }

    private static JsonArray list(Store s, List<JsonObject> topics, int offset, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject t : page(topics, offset, UserRoutes.pageSize(s))) {
            a.add(topicVO(s, t, me));
        }
        return a;
    }

    /** The articles in the order asked for, under my chosen article tags when I chose any. */
    private static List<JsonObject> mine(Store s, JsonObject me, String order) {
        List<String> tags = strings(me, "_topicTags");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : s.all("topics")) {
            boolean wanted = tags.isEmpty();
            for (String tag : tags) {
                wanted |= tagged(t, tag);
            }
            if (wanted) {
                list.add(t);
            }
        }
        return FeedRoutes.ordered(list, order);
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("/topic/page/{}.json", q -> {
            JsonObject me = q.meOrNull();
            JsonObject o = new JsonObject();
            o.add("topicList", list(s, mine(s, me, q.p(0)), 0, me));
            o.add("bannerList", array(CommonRoutes.banners(s, "topic", me)));
            o.add("userTopicTag", UserRoutes.tags(s, strings(me, "_topicTags")));
            o.addProperty("contributionUrl", s(s.obj("config"), "contributionUrl"));
            return o;
        });
        b.get("/topic/{}/offset/{}.json", q -> list(s, mine(s, q.meOrNull(), q.p(0)), q.n(1), q.meOrNull()));
        b.get("/topic/list/{}.json", q -> list(s, mine(s, q.meOrNull(), "1"), (Math.max(1, q.n(0)) - 1) * UserRoutes.pageSize(s), q.meOrNull()));
        b.get("/topic/list/1/5.json", q -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : page(FeedRoutes.newest(s.all("topics")), 0, 5)) {
                a.add(topicVO(s, t, q.meOrNull()));
            }
            return a;
        });
        b.get("/topic/tag/{}/{}.json", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : FeedRoutes.newest(s.all("topics"))) {
                if (tagged(t, q.p(0))) {
                    found.add(t);
                }
            }
            return list(s, found, q.n(1), q.meOrNull());
        });
        b.get("/topic/search/{}/offset/{}.json", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : FeedRoutes.newest(s.all("topics"))) {
                if (matches(t, q.p(0), "title", "content")) {
                    found.add(t);
                }
            }
            return list(s, found, q.n(1), q.meOrNull());
        });
        b.get("/topic/favourite/offset/{}.json", q -> {
            JsonObject me = q.me();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : FeedRoutes.newest(s.all("topics"))) {
                if (has(t, "_favs", s(me, "uuid"))) {
                    found.add(t);
                }
            }
            return list(s, found, q.n(0), me);
        });
        b.get("/topic/user/{}/publish/{}.json", q -> list(s, FeedRoutes.newest(s.where("topics", "userUuid", q.p(0))), q.n(1), q.meOrNull()));
        b.get("/topic/{}/detail/330.json", q -> {
            JsonObject me = q.meOrNull();
            JsonObject t = s.get("topics", "uuid", q.p(0));
            inc(t, "viewCount", 1);
            JsonObject o = topicVO(s, t, me);
            o.add("commentList", FeedRoutes.comments(s, "topicComments", "topicUuid", q.p(0), 0, me, false));
            return o;
        });
        b.get("/topic/{}/comment/{}/330.json", q -> FeedRoutes.comments(s, "topicComments", "topicUuid",
                s(s.get("topics", "uuid", q.p(0)), "uuid"), q.n(1), q.meOrNull(), false));
        b.post("/topic/comment/330.json", q -> {
            JsonObject me = q.me();
            JsonObject t = s.get("topics", "uuid", q.s("topicUuid"));
            JsonObject c = FeedRoutes.comment(s, "topicComments", "topicUuid", t, q.body(), me, null);
            MessageRoutes.event(s, "comment", me, s.find("users", "uuid", s(t, "userUuid")), "topics", t, s(c, "content"));
            return "1";
        });
        b.get("/topic/{}/comment/{}/delete.json", q -> FeedRoutes.deleteComment(s, "topicComments", s.get("topics", "uuid", q.p(0)), q.p(1), q.me()));
        b.get("/topic/{}/likecomment/{}.json", q -> FeedRoutes.like(s.get("topicComments", "uuid", q.p(1)), q.me(), true));
        b.get("/topic/{}/unlikecomment/{}.json", q -> FeedRoutes.like(s.get("topicComments", "uuid", q.p(1)), q.me(), false));
        // the article page shows its favourites as its like count
        b.get("/topic/{}/favourite/add.json", q -> {
            JsonObject t = s.get("topics", "uuid", q.p(0));
            if (!put(t, "_favs", s(q.me(), "uuid"))) {
                return "0";
            }
            inc(t, "likeCount", 1);
            return "1";
        });
        b.get("/topic/{}/favourite/delete.json", q -> {
            JsonObject t = s.get("topics", "uuid", q.p(0));
            if (!drop(t, "_favs", s(q.me(), "uuid"))) {
                return "0";
            }
            inc(t, "likeCount", -1);
            return "1";
        });
    }
}
