/*
 * Part of the replacement of the app's backend, which can't be had here: points (PointService): the
 * account, the points log, the mall and exchanging goods (points, stock and verification checked; refusals
 * come back as an error status with {"code":500,"message":reason} as body), the lottery wheels, points for
 * sharing, and the delivery address.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static backend.Store.*;

final class PointRoutes {
    /** Points log types as the app shows them: 1 earned, 2 goods exchanged, 3 lottery paid, 4 lottery won. */
    static final int EARNED = 1, EXCHANGED = 2, LOTTERY = 3, WON = 4;
    private static final Random RANDOM = new Random();

    private PointRoutes() {
    }

    /** Adds (or, negative, takes) points and logs them. */
    static void award(Store s, JsonObject u, int type, int points, String description, String refId) {
        if (points == 0) {
            return;
        }
        u.addProperty("_point", i(u, "_point") + points);
        JsonObject log = new JsonObject();
        log.addProperty("uuid", id());
        log.addProperty("userUuid", s(u, "uuid"));
        log.addProperty("type", type);
        log.addProperty("point", Math.abs(points));
        log.addProperty("description", description);
        log.addProperty("refId", refId);
        log.addProperty("time", now());
        s.add("pointLogs", log);
    }

    private static JsonObject account(JsonObject me) {
        JsonObject a = new JsonObject();
        a.addProperty("userUuid", s(me, "uuid"));
        a.addProperty("amount", i(me, "_point"));
        return a;
    }

    private static JsonArray logs(Store s, List<JsonObject> logs, int offset, int size) {
        JsonArray a = new JsonArray();
        for (JsonObject log : page(logs, offset, size)) {
            JsonObject o = out(log);
            o.addProperty("timeText", timeText(l(log, "time")));
            JsonObject u = s.find("users", "uuid", s(log, "userUuid"));
            o.add("user", u == null ? null : UserRoutes.brief(u));
            a.add(o);
        }
        return a;
    }

    /** Whether I may exchange the goods: 1 yes, 2 verification needed first, 0 none left. */
    private static int displayStatus(JsonObject g, JsonObject me) {
        if (i(g, "_stock") <= 0) {
            return 0;
        }
        return b(g, "_needVerify") && i(me, "anthenticate") != 1 ? 2 : 1;
    }

    private static JsonObject goodsVO(JsonObject g, JsonObject me) {
        JsonObject o = out(g);
        o.addProperty("displayStatus", displayStatus(g, me));
        return o;
    }

    private static JsonArray goods(List<JsonObject> list, JsonObject me) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list) {
            a.add(goodsVO(g, me));
        }
        return a;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static int spentToday(Store s, JsonObject me, int type) {
        int n = 0;
        for (JsonObject log : s.where("pointLogs", "userUuid", s(me, "uuid"))) {
            n += i(log, "type") == type && today().equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(l(log, "time")))) ? 1 : 0;
        }
        return n;
    }

    /** One turn of the wheel: -2 when today's turns are used up, -3 when the points don't reach; else the prize. */
    private static JsonObject draw(Store s, JsonObject me) {
        JsonObject c = s.obj("config");
        if (spentToday(s, me, LOTTERY) >= i(c, "lotteryDaily")) {
            return null;
        }
        if (i(me, "_point") < i(c, "lotteryCost")) {
            JsonObject none = new JsonObject();
            none.addProperty("sector", -3);
            return none;
        }
        award(s, me, LOTTERY, -i(c, "lotteryCost"), "幸运大转盘", null);
        int total = 0;
        for (JsonObject p : s.all("prizes")) {
            total += i(p, "weight");
        }
        int pick = RANDOM.nextInt(Math.max(1, total));
        for (JsonObject p : s.all("prizes")) {
            pick -= i(p, "weight");
            if (pick < 0) {
                award(s, me, WON, i(p, "point"), "幸运大转盘：" + s(p, "name"), s(p, "uuid"));
                return p;
            }
        }
        return s.all("prizes").get(0);
    }

    private static String share(Store s, JsonObject me, String what) {
        if (!put(me, "_shared", what)) {
            return "0";
        }
        int point = i(s.obj("config"), "sharePoint");
        award(s, me, EARNED, point, "分享内容", what);
        return String.valueOf(point);
    }

    /** A refused exchange: the error body that EditAdressActivity reads ("code" 500 and the message to show). */
    private static Backend.Fail refused(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 500);
        o.addProperty("message", message);
        return new Backend.Fail(500, o.toString());
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("/point/account.json", q -> account(q.me()));
        b.get("/point/log/list/{}.json", q -> {
            List<JsonObject> mine = s.where("pointLogs", "userUuid", s(q.me(), "uuid"));
            mine.sort((x, y) -> Long.compare(l(y, "time"), l(x, "time")));
            return logs(s, mine, q.n(0), UserRoutes.pageSize(s));
        });
        b.get("/point/goods/page.json", q -> {
            JsonObject me = q.me();
            List<JsonObject> top = new ArrayList<>();
            for (JsonObject g : s.all("goods")) {
                if (b(g, "_top")) {
                    top.add(g);
                }
            }
            List<JsonObject> recent = new ArrayList<>();
            for (JsonObject log : s.all("pointLogs")) {
                if (i(log, "type") == EXCHANGED || i(log, "type") == WON) {
                    recent.add(0, log);
                }
            }
            JsonObject o = new JsonObject();
            o.add("account", account(me));
            o.add("topGoodsList", goods(top, me));
            o.add("goodsList", goods(page(s.all("goods"), 0, UserRoutes.pageSize(s)), me));
            o.add("pointLogVO", logs(s, recent, 0, UserRoutes.pageSize(s)));
            return o;
        });
        b.get("/point/goods/list/{}.json", q -> goods(page(s.all("goods"), q.n(0), UserRoutes.pageSize(s)), q.meOrNull()));
        b.get("/point/goods/{}/detail.json", q -> goodsVO(s.get("goods", "uuid", q.p(0)), q.meOrNull()));
        b.get("/point/goods/{}/exchange.json", q -> {
            JsonObject me = q.me();
            JsonObject g = s.get("goods", "uuid", q.p(0));
            int status = displayStatus(g, me);
            if (status != 1) {
                throw refused(status == 0 ? "商品已兑完" : "请先完成认证");
            } else if (i(me, "_point") < i(g, "price")) {
                throw refused("积分不足");
            }
            award(s, me, EXCHANGED, -i(g, "price"), "兑换" + s(g, "name"), s(g, "uuid"));
            inc(g, "_stock", -1);
            JsonObject order = new JsonObject();
            order.addProperty("uuid", id());
            order.addProperty("userUuid", s(me, "uuid"));
            order.addProperty("goodsUuid", s(g, "uuid"));
            order.addProperty("time", now());
            s.add("orders", order);
            return "1";
        });
        b.get("/user/address.json", q -> {
            JsonObject me = q.me();
            return me.has("_address") ? me.getAsJsonObject("_address") : new JsonObject();
        });
        b.post("/user/address/update.json", q -> {
            JsonObject body = q.body();
            if (s(body, "name") == null || s(body, "phone") == null) {
                throw new Backend.Fail(400, "name and phone are needed");
            }
            // a virtual goods' form sends name and phone only: the rest of the address stays
            JsonObject a = q.me().has("_address") ? q.me().getAsJsonObject("_address") : new JsonObject();
            for (String k : new String[]{"name", "phone", "province", "city", "detail"}) {
                if (body.has(k)) {
                    a.addProperty(k, s(body, k));
                }
            }
            q.me().add("_address", a);
            return "1";
        });
        b.get("/prize/dice.json", q -> {
            JsonObject p = draw(s, q.me());
            return p == null ? -2 : i(p, "sector");
        });
        b.get("/point/dice.json", q -> {
            JsonObject p = draw(s, q.me());
            JsonObject o = new JsonObject();
            o.addProperty("point", p == null || i(p, "sector") < 0 ? 0 : i(p, "point"));
            o.addProperty("message", p == null ? "今天的次数已用完" : i(p, "sector") < 0 ? "积分不足" : s(p, "name"));
            return o;
        });
        b.get("/prize/{}/success.json", q -> share(s, q.me(), "prize-" + today()));
        b.get("/share/content/{}/{}/{}.json", q -> share(s, q.me(), q.p(0) + "-" + q.p(2)));
        b.get("/share/content/{}.json", q -> share(s, q.me(), q.p(0) + "-" + today()));
    }
}
