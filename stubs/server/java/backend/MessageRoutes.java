/*
 * Part of the replacement of the app's backend, which can't be had here: notifications and events
 * (MessageService and the counts of UserService). A follow, a like or a comment makes a notification for the
 * user it concerns and an event that the actor's followers see; both lists page back in time by "time".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.*;

final class MessageRoutes {
    private MessageRoutes() {
    }

    /** Event and notification types of an action on a kind of record: {event, notification}. */
    private static int[] types(String action, String kind) {
        if (action.equals("follow")) {
            return new int[]{4, 4};
        } else if (action.equals("like")) {
            return new int[]{5, 2};
        } else if (kind.equals("topics")) {
            return new int[]{7, 7};
        } else if (kind.equals("subjectFeeds")) {
            return new int[]{8, 25};
        } else if (kind.equals("medtests")) {
            return new int[]{9, 26};
        }
        return new int[]{6, 3};
    }

    /** Records what the source user did (follow, like, comment) to the target user or their record. */
    static void event(Store s, String action, JsonObject source, JsonObject target, String kind, JsonObject ref, String content) {
        int[] types = types(action, kind);
        JsonObject e = new JsonObject();
        e.addProperty("uuid", id());
        e.addProperty("type", types[0]);
        e.addProperty("sourceUserUuid", s(source, "uuid"));
        e.addProperty("targetUserUuid", s(target, "uuid"));
        e.addProperty("content", content);
        e.addProperty("time", now());
        e.addProperty("_kind", kind);
        e.addProperty("_refId", s(ref, "uuid"));
        s.add("events", e);
        if (target != null && target != source) {
            notify(s, types[1], source, target, kind, ref, content, null);
        }
    }

    static JsonObject notify(Store s, int type, JsonObject source, JsonObject target, String kind, JsonObject ref,
                             String content, JsonObject object) {
        JsonObject n = new JsonObject();
        n.addProperty("uuid", id());
        n.addProperty("type", type);
        n.addProperty("sourceUserUuid", s(source, "uuid"));
        n.addProperty("content", content);
        n.addProperty("time", now());
        n.add("object", object);
        n.addProperty("_to", s(target, "uuid"));
        n.addProperty("_kind", kind);
        n.addProperty("_refId", s(ref, "uuid"));
        return s.add("notifications", n);
    }

    /** The record an event or notification refers to, as its VO, under the key the app reads it; false when gone. */
    private static boolean attach(Store s, JsonObject o, JsonObject rec, JsonObject me) {
        String kind = s(rec, "_kind");
        if (kind == null) {
            return true;
        }
        JsonObject ref = s.find(kind, "uuid", s(rec, "_refId"));
        if (ref == null) {
            return false;
        }
        if (kind.equals("feeds")) {
            o.add("feed", FeedRoutes.feedVO(s, ref, me));
        } else if (kind.equals("topics")) {
            o.add("topic", TopicRoutes.topicVO(s, ref, me));
        } else if (kind.equals("subjectFeeds")) {
            o.add("object", SubjectRoutes.subjectFeedVO(s, ref, me));
        } else if (kind.equals("medtests")) {
            o.add("object", MedTestRoutes.medTestVO(s, ref, me));
        }
        return true;
    }

    private static JsonObject view(Store s, JsonObject rec, JsonObject me) {
        JsonObject o = out(rec);
        o.addProperty("timeText", timeText(l(rec, "time")));
        JsonObject source = s.find("users", "uuid", s(rec, "sourceUserUuid"));
        o.add("sourceUser", source == null ? new JsonObject() : UserRoutes.profile(s, source, me));
        if (s(rec, "targetUserUuid") != null) {
            o.add("targetUser", UserRoutes.author(s, s(rec, "targetUserUuid"), me));
        }
        JsonArray liked = new JsonArray();
        if (i(rec, "type") == 5 && source != null) {
            liked.add(UserRoutes.brief(source));
        }
        o.add("likedUserList", liked);
        o.addProperty("likedUserCount", liked.size());
        return attach(s, o, rec, me) ? o : null;
    }

    /** The notifications to me, or the events of the users I follow. */
    private static List<JsonObject> mine(Store s, String kind, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.all(kind)) {
            boolean forMe = kind.equals("notifications") ? s(me, "uuid").equals(s(r, "_to"))
                    : has(me, "_follows", s(r, "sourceUserUuid"));
            if (forMe) {
                list.add(0, r);
            }
        }
        return list;
    }

    static int count(Store s, String kind, JsonObject me, String readKey) {
        int n = 0;
        for (JsonObject r : mine(s, kind, me)) {
            n += l(r, "time") > l(me, readKey) ? 1 : 0;
        }
        return n;
    }

    private static JsonArray page(Store s, String kind, Backend.Req q) {
        JsonObject me = q.me();
        long before = q.s("time") == null || q.s("time").isEmpty() ? Long.MAX_VALUE : l(q.body(), "time");
        JsonArray a = new JsonArray();
        for (JsonObject r : mine(s, kind, me)) {
            JsonObject o = l(r, "time") < before && a.size() < UserRoutes.pageSize(s) ? view(s, r, me) : null;
            if (o != null) {
                a.add(o);
            }
        }
        return a;
    }

    /** A notification's own state (ext01): 2 passed, 3 refused, as the group request buttons show it. */
    static void settle(Store s, String groupUuid, String userUuid, int state) {
        for (JsonObject n : s.all("notifications")) {
            JsonElement object = n.get("object");
            if (i(n, "type") == 13 && userUuid.equals(s(n, "sourceUserUuid")) && object != null && object.isJsonObject()
                    && groupUuid.equals(s(object.getAsJsonObject(), "groupUuid"))) {
                n.addProperty("ext01", state);
            }
        }
    }

    static void register(Backend b) {
        Store s = b.store();
        b.post("/message/notification/400.json", q -> page(s, "notifications", q));
        b.post("/message/event/400.json", q -> page(s, "events", q));
    }
}
