/*
 * Part of the replacement of the app's backend, which can't be had here: the groups of GroupService:
 * lists, search, detail, joining (directly or by request), leaving, muting, members, @-messages, managing
 * (name, intro, icon, tags, review, delete) and creating groups within the allowed count.
 */
package backend;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static backend.Store.*;

final class GroupRoutes {
    private GroupRoutes() {
    }

    /** A group as GroupVO parses it, seen by me. */
    static JsonObject groupVO(Store s, JsonObject g, JsonObject me) {
        JsonObject o = out(g);
        String mine = s(me, "uuid");
        List<JsonObject> members = UserRoutes.users(s, strings(g, "_members"));
        o.addProperty("memberCount", members.size());
        o.addProperty("isJoin", has(g, "_members", mine));
        o.addProperty("isOwn", s(g, "ownerUuid").equals(mine));
        o.addProperty("isBlockMessage", has(g, "_muted", mine));
        o.addProperty("isBlacked", has(g, "_blacklist", mine));
        o.addProperty("atMessage", has(g, "_at", mine));
        o.add("owner", UserRoutes.author(s, s(g, "ownerUuid"), me));
        JsonArray users = new JsonArray();
        for (JsonObject u : page(members, 0, 8)) {
            users.add(UserRoutes.brief(u));
        }
        o.add("users", users);
        return o;
    }

    private static JsonArray list(Store s, List<JsonObject> groups, int offset, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject g : page(groups, offset, UserRoutes.pageSize(s))) {
            a.add(groupVO(s, g, me));
        }
        return a;
    }

    private static JsonObject owned(Store s, String uuid, JsonObject me) {
        JsonObject g = s.get("groups", "groupUuid", uuid);
        if (!s(g, "ownerUuid").equals(s(me, "uuid"))) {
            throw new Backend.Fail(403, "not your group");
        }
        return g;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Whether I may join: 0 no group, 1 may, 2 full, 3 asked today already, 4 member already, 5 blocked. */
    private static int check(Store s, JsonObject g, JsonObject me) {
        if (g == null) {
            return 0;
        } else if (has(g, "_members", s(me, "uuid"))) {
            return 4;
        } else if (has(g, "_blacklist", s(me, "uuid"))) {
            return 5;
        } else if (strings(g, "_members").size() >= i(s.obj("config"), "groupSize")) {
            return 2;
        } else if (g.has("_requests") && today().equals(s(g.getAsJsonObject("_requests"), s(me, "uuid")))) {
            return 3;
        }
        return 1;
    }

    private static JsonArray groupTags(Store s, JsonObject body) {
        JsonArray tags = new JsonArray();
        if (body.has("groupTags") && body.get("groupTags").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("groupTags")) {
                JsonObject t = new JsonObject();
                t.addProperty("tagId", tags.size() + 1);
                t.addProperty("tagName", e.getAsString());
                tags.add(t);
            }
        }
        return tags;
    }

    /** How many more groups I may create: the allowance (larger when verified) less the groups I own. */
    private static int left(Store s, JsonObject me) {
        JsonObject c = s.obj("groupConfig");
        int allowed = i(me, "anthenticate") == 1 ? i(c, "authcount") : i(c, "count");
        return Math.max(0, allowed - s.where("groups", "ownerUuid", s(me, "uuid")).size());
    }

    private static void describe(Store s, JsonObject g, JsonObject body) {
        for (String k : new String[]{"name", "description"}) {
            if (s(body, k) != null) {
                g.addProperty(k, s(body, k));
            }
        }
        if (s(body, "iconUrl") != null) {
            g.addProperty("iconUrl", s.url(s(body, "iconUrl")));
        }
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("/group/usergroups.json", q -> {
            JsonObject me = q.me();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject g : s.all("groups")) {
                if (has(g, "_members", s(me, "uuid"))) {
                    mine.add(g);
                }
            }
            JsonArray a = new JsonArray();
            for (JsonObject g : mine) {
                a.add(groupVO(s, g, me));
            }
            return a;
        });
        b.get("/group/hot/list/{}.json", q -> {
            List<JsonObject> groups = s.where("groups", "status", "1");
            groups.sort(Comparator.comparingInt((JsonObject g) -> strings(g, "_members").size()).reversed());
            return list(s, groups, q.n(0), q.meOrNull());
        });
        b.get("/group/time/list/{}.json", q -> list(s, FeedRoutes.newest(s.where("groups", "status", "1")), q.n(0), q.meOrNull()));
        b.post("/group/search.json", q -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : s.where("groups", "status", "1")) {
                boolean tag = false;
                for (JsonElement t : g.getAsJsonArray("tags")) {
                    tag |= matches(t.getAsJsonObject(), q.s("text"), "tagName");
                }
                if (tag || matches(g, q.s("text"), "name", "description")) {
                    found.add(g);
                }
            }
            return list(s, found, i(q.body(), "offset"), q.meOrNull());
        });
        b.get("/group/icon.json", q -> s.arr("groupIcons"));
        b.get("/group/{}/detail.json", q -> groupVO(s, s.get("groups", "groupUuid", q.p(0)), q.meOrNull()));
        b.post("/group/join/request/check.json", q -> check(s, s.find("groups", "groupUuid", q.s("groupUuid")), q.me()));
        b.get("/group/{}/join.json", q -> {
            JsonObject me = q.me();
            JsonObject g = s.find("groups", "groupUuid", q.p(0));
            int code = check(s, g, me);
            if (code == 1) {
                put(g, "_members", s(me, "uuid"));
                EMGroupManager.getInstance().joinGroup(s(g, "groupid"), s(g, "name"));
            }
            return code;
        });
        b.post("/group/join/request.json", q -> {
            JsonObject me = q.me();
            JsonObject g = s.find("groups", "groupUuid", q.s("groupUuid"));
            int code = check(s, g, me);
            if (code == 1) {
                if (!g.has("_requests")) {
                    g.add("_requests", new JsonObject());
                }
                g.getAsJsonObject("_requests").addProperty(s(me, "uuid"), today());
                JsonObject object = new JsonObject();
                object.addProperty("groupUuid", s(g, "groupUuid"));
                object.addProperty("name", s(g, "name"));
                MessageRoutes.notify(s, 13, me, s.find("users", "uuid", s(g, "ownerUuid")), null, null,
                        q.s("joinMessage") == null ? "申请加入小组" : q.s("joinMessage"), object);
            }
            return code;
        });
        b.get("/group/{}/requestuser/{}/pass.json", q -> {
            JsonObject g = owned(s, q.p(0), q.me());
            JsonObject u = s.get("users", "uuid", q.p(1));
            put(g, "_members", q.p(1));
            MessageRoutes.settle(s, q.p(0), q.p(1), 2);
            MessageRoutes.notify(s, 14, q.me(), u, null, null, "通过了你加入小组" + s(g, "name") + "的申请", null);
            return "1";
        });
        b.post("/group/{}/requestuser/{}/reject.json", q -> {
            JsonObject g = owned(s, q.p(0), q.me());
            JsonObject u = s.get("users", "uuid", q.p(1));
            MessageRoutes.settle(s, q.p(0), q.p(1), 3);
            String reason = q.s("rejectReason");
            MessageRoutes.notify(s, 15, q.me(), u, null, null, "拒绝了你加入小组" + s(g, "name") + "的申请"
                    + (reason == null || reason.isEmpty() ? "" : "：" + reason), null);
            return "1";
        });
        b.get("/group/{}/exit.json", q -> {
            JsonObject g = s.get("groups", "groupUuid", q.p(0));
            if (s(g, "ownerUuid").equals(s(q.me(), "uuid"))) {
                return "0";
            }
            return drop(g, "_members", s(q.me(), "uuid")) ? "1" : "0";
        });
        b.get("/group/{}/block.json", q -> {
            JsonObject g = s.get("groups", "groupUuid", q.p(0));
            return has(g, "_members", s(q.me(), "uuid")) && put(g, "_muted", s(q.me(), "uuid")) ? "1" : "0";
        });
        b.get("/group/{}/unblock.json", q -> drop(s.get("groups", "groupUuid", q.p(0)), "_muted", s(q.me(), "uuid")) ? "1" : "0");
        b.get("/group/{}/activelog.json", q -> {
            JsonObject g = s.get("groups", "groupid", q.p(0));
            g.addProperty("_activeTime", now());
            JsonObject o = new JsonObject();
            o.addProperty("groupUUID", s(g, "groupUuid"));
            return o;
        });
        b.get("/group/groupid/{}/member/{}.json", q -> { // the services write "+{page}"; the client may send the + as a space
            JsonObject g = s.get("groups", "groupid", q.p(0));
            JsonArray a = new JsonArray();
            for (JsonObject u : page(UserRoutes.users(s, strings(g, "_members")), (Math.max(1, q.n(1)) - 1) * UserRoutes.pageSize(s), UserRoutes.pageSize(s))) {
                a.add(UserRoutes.brief(u));
            }
            return a;
        });
        b.get("/group/{}/member/{}.json", q -> {
            JsonObject g = s.get("groups", "groupUuid", q.p(0));
            return UserRoutes.profiles(s, page(UserRoutes.users(s, strings(g, "_members")),
                    (Math.max(1, q.n(1)) - 1) * UserRoutes.pageSize(s), UserRoutes.pageSize(s)), q.meOrNull());
        });
        b.get("/group/{}/user/{}/delete.json", q -> {
            JsonObject g = owned(s, q.p(0), q.me());
            return !q.p(1).equals(s(g, "ownerUuid")) && drop(g, "_members", q.p(1)) ? "1" : "0";
        });
        b.post("/group/atmessage/add.json", q -> {
            // the members named with @nickname in the message get the group's @ flag
            JsonObject g = s.get("groups", "groupUuid", q.s("groupUUID"));
            String message = q.s("message") == null ? "" : q.s("message");
            for (JsonObject u : UserRoutes.users(s, strings(g, "_members"))) {
                if (message.contains("@" + s(u, "nickname"))) {
                    put(g, "_at", s(u, "uuid"));
                }
            }
            return "1";
        });
        b.post("/group/atmessage/clean.json", q -> {
            drop(s.get("groups", "groupUuid", q.s("groupUUID")), "_at", s(q.me(), "uuid"));
            return "1";
        });
        b.post("/group/{}/update.json", q -> {
            describe(s, owned(s, q.p(0), q.me()), q.body());
            return "1";
        });
        b.post("/group/{}/request.json", q -> {
            // re-applying for review after a refusal: the new details wait for review (status 2)
            JsonObject g = owned(s, q.p(0), q.me());
            describe(s, g, q.body());
            JsonArray tags = groupTags(s, q.body());
            if (tags.size() > 0) {
                g.add("tags", tags);
            }
            g.addProperty("status", 2);
            return "1";
        });
        b.post("/group/tag/add.json", q -> {
            JsonObject g = owned(s, q.s("groupUuid"), q.me());
            String name = q.s("tagName") == null ? "" : q.s("tagName").trim();
            if (name.isEmpty()) {
                throw new Backend.Fail(400, "a tag needs a name");
            }
            int max = 0;
            for (JsonElement t : g.getAsJsonArray("tags")) {
                max = Math.max(max, i(t.getAsJsonObject(), "tagId"));
            }
            JsonObject t = new JsonObject();
            t.addProperty("tagId", max + 1);
            t.addProperty("tagName", name);
            g.getAsJsonArray("tags").add(t);
            return t;
        });
        b.get("/group/{}/tag/{}/delete.json", q -> {
            JsonObject g = owned(s, q.p(0), q.me());
            for (JsonElement t : g.getAsJsonArray("tags")) {
                if (q.p(1).equals(s(t.getAsJsonObject(), "tagId"))) {
                    g.getAsJsonArray("tags").remove(t);
                    return "1";
                }
            }
            return "0";
        });
        b.get("/group/{}/delete.json", q -> s.remove("groups", owned(s, q.p(0), q.me())) ? "1" : "0");
        b.get("/common/group/config.json", q -> s.obj("groupConfig"));
        b.get("/group/left/count.json", q -> left(s, q.me()));
        b.get("/group/checkname/{}.json", q -> String.valueOf(s.find("groups", "name", q.p(0)) != null));
        b.post("/group/create.json", q -> {
            JsonObject me = q.me();
            String name = q.s("name") == null ? "" : q.s("name").trim();
            if (left(s, me) <= 0 || name.isEmpty() || s.find("groups", "name", name) != null) {
                throw new Backend.Fail(400, left(s, me) <= 0 ? "no groups left to create" : "name missing or taken");
            }
            JsonObject g = new JsonObject();
            g.addProperty("groupUuid", id());
            g.addProperty("groupid", String.valueOf(s.nextId("groups", "groupid")));
            g.addProperty("ownerUuid", s(me, "uuid"));
            g.addProperty("status", 1);
            g.addProperty("createTime", now());
            describe(s, g, q.body());
            g.add("tags", groupTags(s, q.body()));
            put(g, "_members", s(me, "uuid"));
            s.add("groups", g);
            // the backend opens the group's chat at the chat service (the Easemob stand-in), its owner in it
            EMGroupManager.getInstance().joinGroup(s(g, "groupid"), s(g, "name"));
            return groupVO(s, g, me);
        });
    }
}
