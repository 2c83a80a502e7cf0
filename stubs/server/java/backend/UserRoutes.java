/*
 * Part of the replacement of the app's backend, which can't be had here: the user endpoints (UserService and
 * the user lists of FeedService): log-in with the session cookie, third-party accounts, registration, SMS
 * code checks, profiles, follows, blacklist, counts, push settings, account binding and verification.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Store.*;

final class UserRoutes {
    private UserRoutes() {
    }

    /** A user as the app's UserProfile/User parse it, seen by me (follow and block flags, counts). */
    static JsonObject profile(Store s, JsonObject u, JsonObject me) {
        String id = s(u, "uuid");
        String mine = s(me, "uuid");
        JsonObject o = id.equals(mine) ? out(u) : brief(u);
        if (!o.has("remark")) {
            // where the user works or studies, and in what
            String where = s(u, "hospital") != null ? s(u, "hospital") : s(u, "school") != null ? s(u, "school") : "";
            String what = s(u, "department") != null ? s(u, "department") : s(u, "major") != null ? s(u, "major") : "";
            o.addProperty("remark", (where + " " + what).trim());
        }
        if (s(o, "jobTitleName") == null) {
            o.addProperty("jobTitleName", ""); // no title yet: the verify forms read every user's title
        }
        o.addProperty("isFollow", has(me, "_follows", id));
        o.addProperty("isFollowed", has(u, "_follows", mine));
        o.addProperty("isBlacklist", has(me, "_blacklist", id));
        o.addProperty("isBlacked", has(u, "_blacklist", mine));
        o.addProperty("followCount", strings(u, "_follows").size());
        o.addProperty("funsCount", fans(s, id).size());
        List<JsonObject> feeds = s.where("feeds", "userUuid", id);
        int liked = 0;
        for (JsonObject f : feeds) {
            liked += i(f, "likeCount");
        }
        int subjectFeeds = s.where("subjectFeeds", "userUuid", id).size();
        o.addProperty("publishPictureCount", feeds.size());
        o.addProperty("likedCount", liked);
        o.addProperty("subjectFeedCount", subjectFeeds);
        o.addProperty("contentCount", feeds.size() + s.where("topics", "userUuid", id).size() + subjectFeeds);
        o.addProperty("favouriteCount", strings(u, "_favFeeds").size());
        o.add("userFollowTag", tags(s, strings(u, "_followTags")));
        o.addProperty("tagCount", o.getAsJsonArray("userFollowTag").size());
        return o;
    }

    /** A user as the app's User parses it, without what only the user may see. */
    static JsonObject brief(JsonObject u) {
        JsonObject o = out(u);
        for (String k : new String[]{"phone", "weiboAccount", "weixinAccount", "inviteCode"}) {
            o.remove(k);
        }
        return o;
    }

    static JsonArray profiles(Store s, List<JsonObject> users, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) {
            a.add(profile(s, u, me));
        }
        return a;
    }

    /** The author of a record; an anonymous post shows no one. */
    static JsonObject author(Store s, String uuid, JsonObject me) {
        JsonObject u = s.find("users", "uuid", uuid);
        return u == null ? new JsonObject() : profile(s, u, me);
    }

    static List<JsonObject> fans(Store s, String uuid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.all("users")) {
            if (has(u, "_follows", uuid)) {
                list.add(u);
            }
        }
        return list;
    }

    static JsonArray tags(Store s, List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject t = s.find("tags", "tagId", id);
            if (t != null) {
                a.add(out(t));
            }
        }
        return a;
    }

    static List<JsonObject> users(Store s, List<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject u = s.find("users", "uuid", id);
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    static int pageSize(Store s) {
        return Math.max(1, i(s.obj("config"), "pageSize"));
    }

    /** Checks the SMS code issued to the phone and uses it up. */
    static void useCode(Store s, String phone, String code) {
        if (code == null || !code.equals(s.smsCodes.get(phone))) {
            throw new Backend.Fail(400, "wrong verification code");
        }
        s.smsCodes.remove(phone);
    }

    /** The points of a daily log-in, once a day; 0 after the first. */
    private static int dailyPoint(Store s, JsonObject u) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(s(u, "_lastLogin"))) {
            return 0;
        }
        u.addProperty("_lastLogin", today);
        int point = i(s.obj("config"), "loginPoint");
        PointRoutes.award(s, u, PointRoutes.EARNED, point, "每日登录", s(u, "uuid"));
        return point;
    }

    private static JsonObject byPhone(Store s, Backend.Req q) {
        JsonObject u = s.find("users", "phone", q.s("phone"));
        if (u == null || !s(u, "password").equals(q.s("password"))) {
            throw new Backend.Fail(401, "wrong phone or password");
        }
        return u;
    }

    /** Third-party account types: 1 Sina Weibo, 2 WeChat. */
    private static String accountKey(String type) {
        return "1".equals(type) ? "weiboAccount" : "weixinAccount";
    }

    private static JsonObject byAccount(Store s, String account, String type) {
        JsonObject u = s.find("users", accountKey(type), account);
        if (u == null) {
            throw new Backend.Fail(404, "no user with this account");
        }
        return u;
    }

    private static JsonObject withPoint(Store s, JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("user", profile(s, u, u));
        o.addProperty("point", dailyPoint(s, u));
        return o;
    }

    /** Copies what a registration or a profile update sends onto the user, with the names it stands for. */
    private static void update(Store s, JsonObject u, JsonObject body) {
        String[] plain = {"nickname", "gender", "sign", "role", "jobTitle", "department", "school", "major",
                "degree", "realname", "hospitalId", "category", "region", "weiboAccount", "weixinAccount"};
        for (String k : plain) {
            if (body.has(k) && !body.get(k).isJsonNull()) {
                u.add(k, body.get(k).deepCopy());
            }
        }
        for (String k : new String[]{"imageUrl", "profileBackImage"}) {
            if (s(body, k) != null) {
                u.addProperty(k, s.url(s(body, k)));
            }
        }
        if (body.has("hospitalId") || body.has("hospitalName")) {
            JsonObject h = s.find("hospitals", "id", s(body, "hospitalId"));
            u.addProperty("hospital", h != null ? s(h, "name") : s(body, "hospitalName"));
        }
        if (body.has("category")) {
            u.addProperty("categoryName", CommonRoutes.categoryName(s, s(body, "category")));
        }
        if (body.has("region")) {
            u.addProperty("regionName", CommonRoutes.regionName(s, s(body, "region")));
        }
        if (body.has("jobTitle")) {
            u.addProperty("jobTitleName", s(s.obj("config").getAsJsonObject("jobTitles"), s(body, "jobTitle")));
        }
    }

    private static JsonObject register(Store s, Backend.Req q, boolean third) {
        JsonObject b = q.body();
        String nick = s(b, "nickname");
        if (nick == null || nick.trim().isEmpty() || s.find("users", "nickname", nick) != null) {
            throw new Backend.Fail(400, "nickname missing or taken");
        }
        if (third) {
            String key = s(b, "weiboAccount") != null ? "weiboAccount" : "weixinAccount";
            if (s(b, key) == null || s.find("users", key, s(b, key)) != null) {
                throw new Backend.Fail(400, "account missing or already registered");
            }
        } else {
            if (s(b, "phone") == null || s(b, "password") == null || s.find("users", "phone", s(b, "phone")) != null) {
                throw new Backend.Fail(400, "phone missing or already registered");
            }
            if (s(b, "verifyCode") != null) {
                useCode(s, s(b, "phone"), s(b, "verifyCode"));
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("uuid", id());
        u.addProperty("phone", s(b, "phone"));
        u.addProperty("password", s(b, "password"));
        u.addProperty("anthenticate", 0);
        u.addProperty("role", 0);
        u.addProperty("push", 31);
        u.addProperty("imageUrl", s(s.obj("config"), "defaultAvatar"));
        u.addProperty("inviteCode", id().substring(0, 6).toUpperCase());
        update(s, u, b);
        JsonObject inviter = s.find("users", "inviteCode", s(b, "inviteCode"));
        if (inviter != null) {
            PointRoutes.award(s, inviter, PointRoutes.EARNED, i(s.obj("config"), "invitePoint"), "邀请好友", s(u, "uuid"));
        }
        s.add("users", u);
        q.login(u);
        return profile(s, u, u);
    }

    private static JsonArray userList(Store s, List<JsonObject> list, int offset, JsonObject me) {
        return profiles(s, page(list, offset, pageSize(s)), me);
    }

    /** Push kinds 0-4 are the bits of the user's push flags. */
    private static String push(JsonObject me, int id, boolean open) {
        int flags = i(me, "push");
        flags = open ? flags | (1 << id) : flags & ~(1 << id);
        me.addProperty("push", flags);
        return String.valueOf(flags);
    }

    static void register(Backend b) {
        Store s = b.store();
        b.post("/user/login.json", q -> {
            JsonObject u = byPhone(s, q);
            q.login(u);
            return profile(s, u, u);
        });
        b.post("/user/login/new.json", q -> {
            JsonObject u = byPhone(s, q);
            q.login(u);
            return withPoint(s, u);
        });
        b.get("/user/account/queryUser/{}/{}.json", q -> {
            JsonObject u = byAccount(s, q.p(0), q.p(1));
            q.login(u);
            return profile(s, u, u);
        });
        b.get("/user/account/queryUser/{}/{}/new.json", q -> {
            JsonObject u = byAccount(s, q.p(0), q.p(1));
            q.login(u);
            return withPoint(s, u);
        });
        b.post("/user/register.json", q -> register(s, q, false));
        b.post("/user/register/wxweibo.json", q -> register(s, q, true));
        b.get("/user/checkName/{}.json", q -> String.valueOf(s.find("users", "nickname", q.p(0)) != null));
        b.get("/user/checkPhone/{}.json", q -> String.valueOf(s.find("users", "phone", q.p(0)) != null));
        b.post("/user/resetpassword.json", q -> {
            JsonObject u = s.get("users", "phone", q.s("phone"));
            useCode(s, q.s("phone"), q.s("verifyCode"));
            u.addProperty("password", q.s("password"));
            return "true";
        });
        b.post("/user/bindmobile.json", q -> {
            JsonObject me = q.me();
            JsonObject other = s.find("users", "phone", q.s("phone"));
            if (other != null && other != me) {
                throw new Backend.Fail(400, "phone already registered");
            }
            useCode(s, q.s("phone"), q.s("verifyCode"));
            me.addProperty("phone", q.s("phone"));
            me.addProperty("password", q.s("password"));
            return "true";
        });
        b.post("/user/update.json", q -> {
            JsonObject me = q.me();
            JsonObject other = s.find("users", "nickname", q.s("nickname"));
            if (other != null && other != me) {
                throw new Backend.Fail(400, "nickname taken");
            }
            update(s, me, q.body());
            return "true";
        });
        b.post("/user/anthenticate.json", q -> {
            JsonObject me = q.me();
            me.addProperty("verifyImageUrl", s.url(q.s("verifyImageUrl")));
            me.addProperty("_certificateNumber", q.s("certificateNumber"));
            // a valid invite code of a verified user verifies at once; otherwise the request waits for review (2)
            JsonObject inviter = s.find("users", "inviteCode", q.s("inviteCode"));
            me.addProperty("anthenticate", inviter != null && i(inviter, "anthenticate") == 1 ? 1 : 2);
            return "1";
        });
        b.get("/user/userprofile/page.json", q -> {
            JsonObject me = q.me();
            JsonObject c = s.obj("config");
            JsonObject o = new JsonObject();
            o.add("user", profile(s, me, me));
            List<JsonObject> top = CommonRoutes.banners(s, "mycenter", me);
            o.add("topBanner", top.isEmpty() ? null : top.get(0));
            o.addProperty("inviteUrl", s(c, "inviteUrl"));
            o.addProperty("inviteText", s(c, "inviteText"));
            return o;
        });
        b.get("/user/userprofile/{}.json", q -> profile(s, s.get("users", "uuid", q.p(0)), q.meOrNull()));
        b.get("/user/profile/nickname/{}.json", q -> profile(s, s.get("users", "nickname", q.p(0)), q.meOrNull()));
        b.get("/user/profilewithtag/{}.json", q -> {
            JsonObject u = s.get("users", "uuid", q.p(0));
            JsonObject o = new JsonObject();
            o.add("profile", profile(s, u, q.meOrNull()));
            o.add("tags", tags(s, strings(u, "_followTags")));
            return o;
        });
        b.get("/user/tags/{}.json", q -> {
            JsonObject u = s.get("users", "uuid", q.p(0));
            List<String> used = new ArrayList<>();
            for (JsonObject f : s.where("feeds", "userUuid", s(u, "uuid"))) {
                for (JsonElement t : f.getAsJsonArray("tags")) {
                    if (!used.contains(s(t.getAsJsonObject(), "tagId"))) {
                        used.add(s(t.getAsJsonObject(), "tagId"));
                    }
                }
            }
            // both lists as JSON text: PersonTagsFragment reads them as strings
            JsonObject o = new JsonObject();
            o.addProperty("usedTags", tags(s, used).toString());
            o.addProperty("followTags", tags(s, strings(u, "_followTags")).toString());
            return o;
        });
        b.get("/user/category/follow.json", q -> {
            JsonObject o = new JsonObject();
            for (JsonElement t : tags(s, strings(q.me(), "_followTags"))) {
                o.addProperty(s(t.getAsJsonObject(), "tagId"), s(t.getAsJsonObject(), "name"));
            }
            return o;
        });
        b.get("/user/follow/{}.json", q -> {
            JsonObject me = q.me();
            JsonObject u = s.get("users", "uuid", q.p(0));
            if (u == me) {
                return "0";
            }
            if (put(me, "_follows", q.p(0))) {
                MessageRoutes.event(s, "follow", me, u, null, null, "关注了你");
            }
            return "1";
        });
        b.get("/user/unfollow/{}.json", q -> drop(q.me(), "_follows", s(s.get("users", "uuid", q.p(0)), "uuid")) ? "1" : "0");
        b.post("/user/follow/users.json", q -> {
            JsonObject me = q.me();
            for (JsonElement e : q.body().getAsJsonArray("userUUIDs")) {
                if (s.find("users", "uuid", e.getAsString()) != null && !e.getAsString().equals(s(me, "uuid"))) {
                    put(me, "_follows", e.getAsString());
                }
            }
            return "1";
        });
        b.get("/user/follow/tag/{}.json", q -> {
            s.get("tags", "tagId", q.p(0));
            put(q.me(), "_followTags", q.p(0));
            return "1";
        });
        b.get("/user/unfollow/tag/{}.json", q -> drop(q.me(), "_followTags", q.p(0)) ? "1" : "0");
        b.get("/user/isfollow/tag/{}.json", q -> has(q.me(), "_followTags", q.p(0)) ? "1" : "0");
        b.get("/user/{}/follow/list/{}.json", q ->
                userList(s, users(s, strings(s.get("users", "uuid", q.p(0)), "_follows")), q.n(1), q.meOrNull()));
        b.get("/user/{}/fun/list/{}.json", q -> userList(s, fans(s, q.p(0)), q.n(1), q.meOrNull()));
        b.get("/user/blacklist/{}.json", q -> {
            JsonObject me = q.me();
            return userList(s, users(s, strings(me, "_blacklist")), q.n(0), me);
        });
        b.get("/user/blacklist/add/{}.json", q -> {
            JsonObject me = q.me();
            s.get("users", "uuid", q.p(0));
            if (!put(me, "_blacklist", q.p(0))) {
                return "0";
            }
            drop(me, "_follows", q.p(0));
            return "1";
        });
        b.get("/user/blacklist/delete/{}.json", q -> drop(q.me(), "_blacklist", q.p(0)) ? "1" : "0");
        b.get("/user/reportuser/{}.json", q -> {
            s.get("users", "uuid", q.p(0));
            return CommonRoutes.report(s, q.me(), "user", q.p(0));
        });
        b.get("/user/ignoreactivity/{}.json", q -> {
            put(q.me(), "_ignored", q.p(0));
            return "1";
        });
        b.post("/user/location/update.json", q -> {
            JsonObject loc = new JsonObject();
            loc.addProperty("longitude", q.s("longitude"));
            loc.addProperty("latitude", q.s("latitude"));
            q.me().add("_location", loc);
            return "1";
        });
        b.get("/user/event/count.json", q -> MessageRoutes.count(s, "events", q.me(), "_eventRead"));
        b.get("/user/event/clear.json", q -> {
            q.me().addProperty("_eventRead", now());
            return "1";
        });
        b.get("/user/noti/count.json", q -> MessageRoutes.count(s, "notifications", q.me(), "_notiRead"));
        b.get("/user/noti/clear.json", q -> {
            q.me().addProperty("_notiRead", now());
            return "1";
        });
        b.get("/user/feed/publish/check.json", q -> {
            // 0 refused, 1 verified, 2 allowed while not verified, 4 must verify first
            JsonObject me = q.me();
            if (b(me, "_banned")) {
                return 0;
            } else if (i(me, "anthenticate") == 1) {
                return 1;
            }
            return s.where("feeds", "userUuid", s(me, "uuid")).size() < i(s.obj("config"), "unverifiedPosts") ? 2 : 4;
        });
        b.get("/user/push/config.json", q -> {
            JsonObject me = q.me();
            JsonArray a = new JsonArray();
            for (int id = 0; id < 5; id++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", id);
                c.addProperty("open", (i(me, "push") & (1 << id)) != 0);
                a.add(c);
            }
            return a;
        });
        b.get("/user/push/{}/open.json", q -> push(q.me(), q.n(0), true));
        b.get("/user/push/{}/close.json", q -> push(q.me(), q.n(0), false));
        b.get("/user/account/queryBinding.json", q -> {
            JsonObject me = q.me();
            JsonObject o = new JsonObject();
            o.addProperty("weiboAccount", s(me, "weiboAccount"));
            o.addProperty("weixinAccount", s(me, "weixinAccount"));
            return o;
        });
        b.post("/user/account/binding.json", q -> {
            JsonObject me = q.me();
            String key = q.s("weiboAccount") != null ? "weiboAccount" : "weixinAccount";
            JsonObject other = s.find("users", key, q.s(key));
            if (q.s(key) == null || other != null && other != me) {
                return "0";
            }
            me.addProperty(key, q.s(key));
            return "1";
        });
        b.get("/user/account/removebinding/{}.json", q -> {
            JsonObject me = q.me();
            return me.remove(accountKey(q.p(0))) != null ? "1" : "0";
        });
        b.post("/user/search.json", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject u : s.all("users")) {
                if (matches(u, q.s("name"), "nickname", "realname")) {
                    found.add(u);
                }
            }
            return userList(s, found, i(q.body(), "offset"), q.meOrNull());
        });
        Backend.Handler byIds = q -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : q.body().getAsJsonArray("userUUIDs")) {
                ids.add(e.getAsString());
            }
            return profiles(s, users(s, ids), q.meOrNull());
        };
        b.post("/user/im/info.json", byIds);
        b.post("/user/recent/users.json", byIds);
        b.get("/feed/favourite/{}.json", q -> {
            JsonObject me = q.me();
            List<JsonObject> favs = new ArrayList<>();
            for (String id : strings(me, "_favFeeds")) {
                JsonObject f = s.find("feeds", "uuid", id);
                if (f != null) {
                    favs.add(0, f);
                }
            }
            return FeedRoutes.feedList(s, favs, q.n(0), me);
        });
        b.get("/feed/user/{}/liked/{}.json", q -> {
            List<JsonObject> liked = new ArrayList<>();
            for (JsonObject f : FeedRoutes.newest(s.all("feeds"))) {
                if (has(f, "_likes", q.p(0))) {
                    liked.add(f);
                }
            }
            return FeedRoutes.feedList(s, liked, q.n(1), q.meOrNull());
        });
        b.get("/feed/user/{}/publish/{}.json", q ->
                FeedRoutes.feedList(s, FeedRoutes.newest(s.where("feeds", "userUuid", q.p(0))), q.n(1), q.meOrNull()));
    }
}
