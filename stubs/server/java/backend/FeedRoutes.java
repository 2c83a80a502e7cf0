/*
 * Part of the replacement of the app's backend, which can't be had here: the image posts ("feeds") of
 * FeedService: publish, detail, comments, likes, favourites, votes, notices, lists by order, tag and search.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Store.*;

final class FeedRoutes {
    private FeedRoutes() {
    }

    /** A post as FeedVO parses it, seen by me. */
    static JsonObject feedVO(Store s, JsonObject f, JsonObject me) {
        JsonObject o = out(f);
        String mine = s(me, "uuid");
        o.addProperty("isLike", has(f, "_likes", mine));
        o.addProperty("isFavourite", has(me, "_favFeeds", s(f, "uuid")));
        o.addProperty("isOwn", s(f, "userUuid").equals(mine));
        o.addProperty("isFollow", has(me, "_follows", s(f, "userUuid")));
        o.addProperty("isFollowed", has(s.find("users", "uuid", s(f, "userUuid")), "_follows", mine));
        o.addProperty("time", l(f, "createTime"));
        o.addProperty("timeText", timeText(l(f, "createTime")));
        o.add("user", UserRoutes.author(s, s(f, "userUuid"), me));
        return o;
    }

    static JsonArray feedList(Store s, List<JsonObject> feeds, int offset, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject f : page(visible(feeds, me), offset, UserRoutes.pageSize(s))) {
            a.add(feedVO(s, f, me));
        }
        return a;
    }

    /** Without the posts of users that I've blocked. */
    static List<JsonObject> visible(List<JsonObject> feeds, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : feeds) {
            if (!has(me, "_blacklist", s(f, "userUuid"))) {
                list.add(f);
            }
        }
        return list;
    }

    static List<JsonObject> newest(List<JsonObject> list) {
        list.sort(Comparator.comparingLong((JsonObject o) -> l(o, "createTime")).reversed());
        return list;
    }

    /** Most liked and commented first. */
    static List<JsonObject> hottest(List<JsonObject> list) {
        newest(list);
        list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "likeCount") + 2 * i(o, "commentCount")).reversed());
        return list;
    }

    /** The app's order setting: 1 newest first, otherwise hottest first. */
    static List<JsonObject> ordered(List<JsonObject> list, String order) {
        return "1".equals(order) || order == null ? newest(list) : hottest(list);
    }

    static boolean tagged(JsonObject f, String tagId) {
        if (f.has("tags")) {
            for (JsonElement t : f.getAsJsonArray("tags")) {
                if (tagId.equals(s(t.getAsJsonObject(), "tagId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A comment (of a post, an article, an exam or a subject post) as its VO parses it. */
    static JsonObject commentVO(Store s, JsonObject c, JsonObject me) {
        JsonObject o = out(c);
        o.addProperty("isLike", has(c, "_likes", s(me, "uuid")));
        o.addProperty("timeText", timeText(l(c, "createTime")));
        o.add("user", UserRoutes.author(s, s(c, "userUuid"), me));
        if (s(c, "replyUserUuid") != null) {
            o.add("replyUser", UserRoutes.author(s, s(c, "replyUserUuid"), me));
        }
        return o;
    }

    /** The comments of one record, oldest first, a page from offset. */
    static JsonArray comments(Store s, String kind, String key, String owner, int offset, JsonObject me, boolean hot) {
        List<JsonObject> list = s.where(kind, key, owner);
        list.sort(Comparator.comparingLong(o -> l(o, "createTime")));
        if (hot) {
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "likeCount")).reversed());
        }
        JsonArray a = new JsonArray();
        for (JsonObject c : page(list, offset, UserRoutes.pageSize(s))) {
            a.add(commentVO(s, c, me));
        }
        return a;
    }

    /** Adds a comment from a body: its text, its pictures or emoticons (images with imageUrl and type). */
    static JsonObject comment(Store s, String kind, String key, JsonObject owner, JsonObject body, JsonObject me,
                              String replyTo) {
        String content = s(body, "content");
        JsonArray images = body.has("images") && body.get("images").isJsonArray() ? body.getAsJsonArray("images") : new JsonArray();
        if ((content == null || content.trim().isEmpty()) && images.size() == 0) {
            throw new Backend.Fail(400, "empty comment");
        }
        JsonObject c = new JsonObject();
        c.addProperty("uuid", id());
        c.addProperty(key, s(owner, "uuid"));
        c.addProperty("userUuid", s(me, "uuid"));
        c.addProperty("content", content);
        c.addProperty("createTime", now());
        c.addProperty("likeCount", 0);
        JsonArray pics = new JsonArray();
        for (JsonElement e : images) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("imageUrl", s.url(s(p, "imageUrl")));
            pics.add(p);
        }
        c.add("images", pics);
        if (replyTo != null) {
            c.addProperty("replyUserUuid", replyTo);
        }
        s.add(kind, c);
        inc(owner, "commentCount", 1);
        return c;
    }

    /** Deletes a comment: its writer or the owner of what it comments on may. */
    static String deleteComment(Store s, String kind, JsonObject owner, String commentUuid, JsonObject me) {
        JsonObject c = s.get(kind, "uuid", commentUuid);
        if (!s(me, "uuid").equals(s(c, "userUuid")) && !s(me, "uuid").equals(s(owner, "userUuid"))) {
            throw new Backend.Fail(403, "not your comment");
        }
        s.remove(kind, c);
        inc(owner, "commentCount", -1);
        return "1";
    }

    /** Likes or unlikes a record (a count and the set of who liked it); "1" when it changed, else "0". */
    static String like(JsonObject o, JsonObject me, boolean like) {
        boolean changed = like ? put(o, "_likes", s(me, "uuid")) : drop(o, "_likes", s(me, "uuid"));
        if (changed) {
            inc(o, "likeCount", like ? 1 : -1);
        }
        return changed ? "1" : "0";
    }

    /** A vote as FeedVoteVO parses it: the percentages and my choice. */
    static JsonObject vote(JsonObject v, JsonObject me) {
        JsonObject o = out(v);
        JsonObject votes = v.has("_votes") ? v.getAsJsonObject("_votes") : new JsonObject();
        String mine = s(votes, s(me, "uuid"));
        JsonArray options = o.getAsJsonArray("optionList");
        for (JsonElement e : options) {
            JsonObject opt = e.getAsJsonObject();
            int n = 0;
            for (String voter : votes.keySet()) {
                n += s(opt, "uuid").equals(s(votes, voter)) ? 1 : 0;
            }
            opt.addProperty("count", n);
            opt.addProperty("percent", votes.size() == 0 ? 0 : Math.round(n * 100f / votes.size()));
        }
        o.addProperty("isSelect", mine != null);
        o.addProperty("selectOptionUUID", mine);
        return o;
    }

    private static String publish(Store s, Backend.Req q) {
        JsonObject me = q.me();
        JsonObject b = q.body();
        JsonArray images = b.has("images") ? b.getAsJsonArray("images") : new JsonArray();
        if (images.size() == 0) {
            throw new Backend.Fail(400, "a post needs a picture");
        }
        JsonObject f = new JsonObject();
        String uuid = id();
        f.addProperty("uuid", uuid);
        f.addProperty("userUuid", s(me, "uuid"));
        f.addProperty("content", s(b, "content"));
        f.addProperty("type", 0);
        f.addProperty("isAnonymity", i(b, "isAnonymity"));
        f.addProperty("pictureMaxHeight", i(b, "pictureMaxHeight"));
        f.addProperty("createTime", now());
        f.addProperty("likeCount", 0);
        f.addProperty("commentCount", 0);
        f.addProperty("favouriteCount", 0);
        JsonArray pics = new JsonArray();
        for (JsonElement e : images) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("feedUuid", uuid);
            p.addProperty("pictureUrl", s.url(s(p, "pictureUrl")));
            p.addProperty("pictureUrlWithMark", s(p, "pictureUrl"));
            if (p.has("markList") && p.get("markList").isJsonArray()) {
                for (JsonElement m : p.getAsJsonArray("markList")) {
                    m.getAsJsonObject().addProperty("feedUuid", uuid);
                }
            }
            pics.add(p);
        }
        f.add("images", pics);
        JsonArray tags = new JsonArray();
        if (b.has("tags") && b.get("tags").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("tags")) {
                tags.add(out(CommonRoutes.tag(s, e.getAsJsonObject(), me)));
            }
        }
        f.add("tags", tags);
        s.add("feeds", f);
        int point = i(s.obj("config"), "publishPoint");
        PointRoutes.award(s, me, PointRoutes.EARNED, point, "发布病例", uuid);
        return point + "";
    }

    static void register(Backend b) {
        Store s = b.store();
        b.post("/feed/publish.json", q -> publish(s, q));
        b.post("/feed/all/page.json", q -> {
            JsonObject o = new JsonObject();
            o.add("bannerList", array(CommonRoutes.banners(s, "allfeed", q.meOrNull())));
            o.add("feedList", feedList(s, ordered(s.all("feeds"), q.s("order")), 0, q.meOrNull()));
            return o;
        });
        b.post("/feed/fetch/all/300.json", q -> feedList(s, ordered(s.all("feeds"), q.s("order")),
                (Math.max(1, i(q.body(), "pageNo")) - 1) * UserRoutes.pageSize(s), q.meOrNull()));
        b.post("/feed/fetch/follow/300.json", q -> {
            JsonObject me = q.me();
            List<JsonObject> followed = new ArrayList<>();
            for (JsonObject f : ordered(s.all("feeds"), q.s("order"))) {
                if (has(me, "_follows", s(f, "userUuid"))) {
                    followed.add(f);
                }
            }
            JsonArray items = new JsonArray();
            for (JsonElement f : feedList(s, followed, (Math.max(1, i(q.body(), "pageNo")) - 1) * UserRoutes.pageSize(s), me)) {
                items.add(CommonRoutes.custom(0, f, s(f.getAsJsonObject(), "uuid")));
            }
            JsonObject o = new JsonObject();
            o.add("bannerList", array(CommonRoutes.banners(s, "home", me)));
            o.add("feedCustomVOList", items);
            return o;
        });
        b.get("/feed/hot/tag/{}/offset/{}.json", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : s.all("feeds")) {
                if (tagged(f, q.p(0))) {
                    list.add(f);
                }
            }
            return feedList(s, hottest(list), q.n(1), q.meOrNull());
        });
        b.post("/feed/tag/{}.json", q -> {
            long before = q.s("time") == null ? Long.MAX_VALUE : l(q.body(), "time");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : newest(s.all("feeds"))) {
                if (tagged(f, q.p(0)) && l(f, "createTime") < before) {
                    list.add(f);
                }
            }
            return feedList(s, list, 0, q.meOrNull());
        });
        b.get("/recommanded/feed/{}.json", q -> feedList(s, hottest(s.all("feeds")), q.n(0), q.meOrNull()));
        b.post("/feed/search.json", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : newest(s.all("feeds"))) {
                boolean tag = false;
                for (JsonElement t : f.getAsJsonArray("tags")) {
                    tag |= matches(t.getAsJsonObject(), q.s("content"), "name");
                }
                if (tag || matches(f, q.s("content"), "content")) {
                    list.add(f);
                }
            }
            return feedList(s, list, i(q.body(), "offset"), q.meOrNull());
        });
        Backend.Handler detail = q -> {
            JsonObject f = s.get("feeds", "uuid", q.p(0));
            JsonObject o = new JsonObject();
            o.add("feed", feedVO(s, f, q.meOrNull()));
            o.add("commentList", comments(s, "comments", "feedUuid", q.p(0), 0, q.meOrNull(), false));
            return o;
        };
        b.get("/feed/detail/{}/330.json", detail);
        b.get("/feed/detail/{}/300.json", detail);
        Backend.Handler list = q -> comments(s, "comments", "feedUuid", s(s.get("feeds", "uuid", q.p(0)), "uuid"), q.n(1), q.meOrNull(), false);
        b.get("/feed/{}/comment/offset/{}/330.json", list);
        b.get("/feed/{}/comment/offset/{}.json", list);
        b.get("/feed/{}/hotcomment/offset/{}.json", q -> comments(s, "comments", "feedUuid", q.p(0), q.n(1), q.meOrNull(), true));
        b.post("/feed/comment/330.json", q -> {
            JsonObject me = q.me();
            JsonObject f = s.get("feeds", "uuid", q.s("feedUuid"));
            JsonObject c = comment(s, "comments", "feedUuid", f, q.body(), me, null);
            MessageRoutes.event(s, "comment", me, s.find("users", "uuid", s(f, "userUuid")), "feeds", f, s(c, "content"));
            return "1";
        });
        b.post("/feed/comment.json", q -> {
            JsonObject me = q.me();
            JsonObject c = comment(s, "comments", "feedUuid", s.get("feeds", "uuid", q.s("feedUuid")), q.body(), me, null);
            return commentVO(s, c, me);
        });
        b.post("/feed/reply/comment.json", q -> {
            JsonObject me = q.me();
            JsonObject f = s.get("feeds", "uuid", q.s("feedUUID"));
            JsonObject c = comment(s, "comments", "feedUuid", f, q.body(), me, s(s.get("users", "uuid", q.s("replyUserUUID")), "uuid"));
            MessageRoutes.event(s, "comment", me, s.find("users", "uuid", q.s("replyUserUUID")), "feeds", f, "回复" + s(c, "content"));
            return commentVO(s, c, me);
        });
        b.get("/feed/{}/comment/{}/delete.json", q -> deleteComment(s, "comments", s.get("feeds", "uuid", q.p(0)), q.p(1), q.me()));
        b.get("/feed/{}/likecomment/{}.json", q -> like(s.get("comments", "uuid", q.p(1)), q.me(), true));
        b.get("/feed/{}/unlikecomment/{}.json", q -> like(s.get("comments", "uuid", q.p(1)), q.me(), false));
        b.get("/feed/{}/delete.json", q -> {
            JsonObject f = s.get("feeds", "uuid", q.p(0));
            if (!s(f, "userUuid").equals(s(q.me(), "uuid"))) {
                throw new Backend.Fail(403, "not your post");
            }
            s.remove("feeds", f);
            for (JsonObject c : s.where("comments", "feedUuid", q.p(0))) {
                s.remove("comments", c);
            }
            return "true";
        });
        b.get("/feed/like/{}.json", q -> {
            JsonObject me = q.me();
            JsonObject f = s.get("feeds", "uuid", q.p(0));
            String r = like(f, me, true);
            if (r.equals("1")) {
                MessageRoutes.event(s, "like", me, s.find("users", "uuid", s(f, "userUuid")), "feeds", f, "赞了你的病例");
            }
            return r;
        });
        b.get("/feed/unlike/{}.json", q -> like(s.get("feeds", "uuid", q.p(0)), q.me(), false));
        b.get("/feed/{}/favourite/add.json", q -> {
            JsonObject f = s.get("feeds", "uuid", q.p(0));
            if (!put(q.me(), "_favFeeds", q.p(0))) {
                return "0";
            }
            inc(f, "favouriteCount", 1);
            return "1";
        });
        b.get("/feed/{}/favourite/delete.json", q -> {
            JsonObject f = s.get("feeds", "uuid", q.p(0));
            if (!drop(q.me(), "_favFeeds", q.p(0))) {
                return "0";
            }
            inc(f, "favouriteCount", -1);
            return "2"; // the service counts 2 as a removed favourite
        });
        b.get("/feed/{}/likedusers/{}.json", q -> {
            JsonObject f = s.get("feeds", "uuid", q.p(0));
            return UserRoutes.profiles(s, page(UserRoutes.users(s, strings(f, "_likes")), q.n(1), UserRoutes.pageSize(s)), q.meOrNull());
        });
        b.get("/feed/vote/{}/option/{}/400.json", q -> {
            JsonObject me = q.me();
            JsonObject v = s.get("votes", "uuid", q.p(0));
            boolean known = false;
            for (JsonElement e : v.getAsJsonArray("optionList")) {
                known |= q.p(1).equals(s(e.getAsJsonObject(), "uuid"));
            }
            if (!known) {
                throw new Backend.Fail(404, "no such option");
            }
            if (!v.has("_votes")) {
                v.add("_votes", new JsonObject());
            }
            if (!v.getAsJsonObject("_votes").has(s(me, "uuid"))) {
                v.getAsJsonObject("_votes").addProperty(s(me, "uuid"), q.p(1));
            }
            return vote(v, me);
        });
        b.get("/feed/notification/{}/view.json", q -> {
            put(s.get("notices", "uuid", q.p(0)), "_viewedBy", s(q.me(), "uuid"));
            return "1";
        });
    }
}
