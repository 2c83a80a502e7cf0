/*
 * Part of the replacement of the app's backend, which can't be had here: the medical exams ("medtests") of
 * MedicalExamService: the page with banners, lists by order, search and favourites, the detail, comments,
 * comment likes and favourites.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.Store.*;

final class MedTestRoutes {
    private MedTestRoutes() {
    }

    /** An exam as MedTestVO parses it, seen by me. */
    static JsonObject medTestVO(Store s, JsonObject m, JsonObject me) {
        JsonObject o = out(m);
        o.addProperty("isFavourite", has(m, "_favs", s(me, "uuid")));
        o.addProperty("timeText", timeText(l(m, "createTime")));
        if (s(m, "userUuid") != null) {
            o.add("user", UserRoutes.author(s, s(m, "userUuid"), me));
        }
        return o;
    }

    private static JsonArray list(Store s, List<JsonObject> exams, int offset, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject m : page(exams, offset, UserRoutes.pageSize(s))) {
            a.add(medTestVO(s, m, me));
        }
        return a;
    }

    private static List<JsonObject> filter(Store s, String set, String value, String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : FeedRoutes.newest(s.all("medtests"))) {
            if (set != null ? has(m, set, value) : matches(m, keyword, "title", "content")) {
                found.add(m);
            }
        }
        return found;
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("/medtest/page/{}.json", q -> {
            JsonObject me = q.meOrNull();
            List<JsonObject> top = CommonRoutes.banners(s, "medtesttop", me);
            JsonObject o = new JsonObject();
            o.add("medTestList", list(s, FeedRoutes.ordered(s.all("medtests"), q.p(0)), 0, me));
            o.add("bannerList", array(CommonRoutes.banners(s, "medtest", me)));
            o.add("topBanner", top.isEmpty() ? null : top.get(0));
            return o;
        });
        b.get("/medtest/list/{}/offset/{}.json", q -> list(s, FeedRoutes.ordered(s.all("medtests"), q.p(0)), q.n(1), q.meOrNull()));
        b.get("/medtest/search/{}/{}.json", q -> list(s, filter(s, null, null, q.p(0)), q.n(1), q.meOrNull()));
        b.get("/medtest/user/favourite/{}.json", q -> list(s, filter(s, "_favs", s(q.me(), "uuid"), null), q.n(0), q.me()));
        b.get("/medtest/{}/detail.json", q -> {
            JsonObject m = s.get("medtests", "uuid", q.p(0));
            inc(m, "viewCount", 1);
            JsonObject o = medTestVO(s, m, q.meOrNull());
            o.add("commentList", FeedRoutes.comments(s, "medtestComments", "medTestUuid", q.p(0), 0, q.meOrNull(), false));
            return o;
        });
        b.get("/medtest/{}/comment/list/{}.json", q -> FeedRoutes.comments(s, "medtestComments", "medTestUuid",
                s(s.get("medtests", "uuid", q.p(0)), "uuid"), q.n(1), q.meOrNull(), false));
        b.post("/medtest/comment.json", q -> {
            JsonObject m = s.get("medtests", "uuid", q.s("medTestUuid"));
            JsonObject c = FeedRoutes.comment(s, "medtestComments", "medTestUuid", m, q.body(), q.me(), null);
            MessageRoutes.event(s, "comment", q.me(), s.find("users", "uuid", s(m, "userUuid")), "medtests", m, s(c, "content"));
            return "1";
        });
        b.get("/medtest/{}/comment/{}/delete.json", q -> FeedRoutes.deleteComment(s, "medtestComments", s.get("medtests", "uuid", q.p(0)), q.p(1), q.me()));
        b.get("/medtest/comment/{}/like.json", q -> FeedRoutes.like(s.get("medtestComments", "uuid", q.p(0)), q.me(), true));
        b.get("/medtest/comment/{}/unlike.json", q -> FeedRoutes.like(s.get("medtestComments", "uuid", q.p(0)), q.me(), false));
        // the exam page shows its favourites as its like count
        b.get("/medtest/{}/favourite/add.json", q -> {
            JsonObject m = s.get("medtests", "uuid", q.p(0));
            if (!put(m, "_favs", s(q.me(), "uuid"))) {
                return "0";
            }
            inc(m, "likeCount", 1);
            return "1";
        });
        b.get("/medtest/{}/favourite/delete.json", q -> {
            JsonObject m = s.get("medtests", "uuid", q.p(0));
            if (!drop(m, "_favs", s(q.me(), "uuid"))) {
                return "0";
            }
            inc(m, "likeCount", -1);
            return "1";
        });
    }
}
