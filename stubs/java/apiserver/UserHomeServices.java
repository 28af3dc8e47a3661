// Part of the small working replacement of the app's API server: user homes, follows, blacklist, visitors, subscribers, guards.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Data (each keyed by user id): "user_homes" (height, weight, constellation, photos_list, label_list, evaluate_list,
 * gift_list, dynamics), "follows" (follower → {followed → time}), "blacks" (user → {blacked → time}),
 * "visitors" (visited → {visitor → time}), "subscribes" (anchor → {user → time}),
 * "guards" (guarded → {guard → {totalcoin, addtime, endtime}}, listed until endtime); "guard_gift" {id, needcoin}.
 */
public class UserHomeServices {

    private static final int PAGE_SIZE = 20;

    static void register(ApiServer server) {
        server.on("User.getUserHome", UserHomeServices::getUserHome);
        server.on("User.getPublicInfo", req -> Reply.ok("", req.pub(target(req))));
        server.on("User.setAttent", UserHomeServices::setAttent);
        server.on("User.setBlack", UserHomeServices::setBlack);
        server.on("User.getFansList", UserHomeServices::getFansList);
        server.on("User.getVisitList", UserHomeServices::getVisitList);
        server.on("User.getSubcribeMeList", UserHomeServices::getSubcribeMeList);
        server.on("User.getUserGuardList", UserHomeServices::getUserGuardList);
        server.on("User.getGiftCab", UserHomeServices::getGiftCab);
        server.on("User.getUserDynamic", UserHomeServices::getUserDynamic);
        server.on("Guard.getGuardGift", UserHomeServices::getGuardGift);
        server.on("Guard.buyGuard", UserHomeServices::buyGuard);
    }

    /** Params uid, token, touid: touid's profile and home data; a visit by another user is recorded. */
    private static Object getUserHome(Req req) {
        JSONObject me = req.user();
        JSONObject user = target(req);
        String touid = user.getString("id");
        if (!touid.equals(me.getString("id"))) {
            map(req, "visitors", touid).put(me.getString("id"), req.state().now());
        }
        JSONObject info = req.pub(user);
        int attent = map(req, "follows", me.getString("id")).containsKey(touid) ? 1 : 0;
        info.put("attent", attent);
        info.put("attent2", attent);
        info.put("isblack", map(req, "blacks", me.getString("id")).containsKey(touid) ? 1 : 0);
        info.put("fans", String.valueOf(fans(req, touid).size()));
        info.put("user_nickname", user.getString("user_nicename"));
        JSONObject home = map(req, "user_homes", touid);
        for (String key : new String[]{"height", "weight", "constellation"}) {
            info.put(key, home.getString(key));
        }
        info.put("label_list", list(home, "label_list"));
        info.put("evaluate_list", list(home, "evaluate_list"));
        info.put("photos_list", abs(req, list(home, "photos_list"), "thumb", "href"));
        info.put("dynamicImageList", dynamics(req, home));
        info.putAll(gifts(req, home));
        info.put("guard_list", guards(req, touid));
        return Reply.ok("", info);
    }

    /** Params uid, token, touid: follows or unfollows; info[0].isattent is the new state; touid's fans count follows. */
    private static Object setAttent(Req req) {
        String uid = req.user().getString("id");
        JSONObject user = target(req);
        String touid = user.getString("id");
        if (touid.equals(uid)) {
            return Reply.fail(1001, "不能关注自己");
        }
        JSONObject follows = map(req, "follows", uid);
        boolean follow = follows.remove(touid) == null;
        if (follow) {
            follows.put(touid, req.state().now());
        }
        user.put("fans", String.valueOf(fans(req, touid).size()));
        JSONObject info = new JSONObject();
        info.put("isattent", follow ? 1 : 0);
        return Reply.ok(follow ? "关注成功" : "已取消关注", info);
    }

    /** Params uid, token, touid: blacklists or takes off the blacklist; info[0].isblack is the new state. */
    private static Object setBlack(Req req) {
        JSONObject blacks = map(req, "blacks", req.user().getString("id"));
        String touid = target(req).getString("id");
        boolean black = blacks.remove(touid) == null;
        if (black) {
            blacks.put(touid, req.state().now());
        }
        JSONObject info = new JSONObject();
        info.put("isblack", black ? 1 : 0);
        return Reply.ok(black ? "拉黑成功" : "已取消拉黑", info);
    }

    /** Params uid, token, p: the users who follow the caller, latest first (latest_addtime = follow time, attent = followed back). */
    private static Object getFansList(Req req) {
        String uid = req.user().getString("id");
        JSONObject mine = map(req, "follows", uid);
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : fans(req, uid).entrySet()) {
            JSONObject user = row(req, e.getKey(), e.getValue());
            if (user != null) {
                user.put("attent", mine.containsKey(e.getKey()) ? 1 : 0);
                list.add(user);
            }
        }
        return Reply.ok("", page(sorted(list, "latest_addtime"), req.num("p")));
    }

    /** Params uid, token, p: the users who opened the caller's home, latest visit first. */
    private static Object getVisitList(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(req, "visitors", req.user().getString("id")).entrySet()) {
            JSONObject user = row(req, e.getKey(), e.getValue());
            if (user != null) {
                list.add(user);
            }
        }
        return Reply.ok("", page(sorted(list, "latest_addtime"), req.num("p")));
    }

    /** Params uid, token, p: the users who booked the caller, latest first. */
    private static Object getSubcribeMeList(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(req, "subscribes", req.user().getString("id")).entrySet()) {
            JSONObject user = row(req, e.getKey(), e.getValue());
            if (user != null) {
                user.put("uid", user.getString("id"));
                list.add(user);
            }
        }
        return Reply.ok("", page(sorted(list, "latest_addtime"), req.num("p")));
    }

    /** Params uid, token, touid, p: info[0].list, touid's guards by coins spent. */
    private static Object getUserGuardList(Req req) {
        req.user();
        JSONObject info = new JSONObject();
        info.put("list", page(guards(req, target(req).getString("id")), req.num("p")));
        return Reply.ok("", info);
    }

    /** Param touid: the gifts touid received and their total. */
    private static Object getGiftCab(Req req) {
        return Reply.ok("", gifts(req, map(req, "user_homes", target(req).getString("id"))));
    }

    /** Param touid: touid's posts. */
    private static Object getUserDynamic(Req req) {
        return Reply.ok("", dynamics(req, map(req, "user_homes", target(req).getString("id"))));
    }

    /** Params uid, token: [{coin: the caller's coins, gift: the guard gift {id, needcoin}}]. */
    private static Object getGuardGift(Req req) {
        JSONObject info = new JSONObject();
        info.put("coin", req.user().getIntValue("coin"));
        info.put("gift", req.state().root().getJSONObject("guard_gift"));
        return Reply.ok("", info);
    }

    /**
     * Params uid, token, touid, count, giftid: moves count × needcoin coins from the caller to touid's votes, with a coin
     * record (action 5) on each side, and makes the caller touid's guard for count days.
     */
    private static Object buyGuard(Req req) {
        JSONObject me = req.user();
        JSONObject to = target(req);
        String touid = to.getString("id");
        JSONObject gift = req.state().root().getJSONObject("guard_gift");
        if (touid.equals(me.getString("id"))) {
            return Reply.fail(1001, "不能守护自己");
        }
        if (req.num("count") <= 0 || req.num("giftid") != gift.getIntValue("id")) {
            return Reply.fail(1002, "守护礼物不存在");
        }
        long cost = (long) req.num("count") * gift.getIntValue("needcoin");
        long coin = me.getLongValue("coin");
        if (coin < cost) {
            return Reply.fail(1003, "余额不足");
        }
        MeServices.pay(req.state(), me, to, 5, cost);
        JSONObject guards = map(req, "guards", touid);
        JSONObject guard = guards.getJSONObject(me.getString("id"));
        if (guard == null) {
            guard = new JSONObject();
            guards.put(me.getString("id"), guard);
        }
        long now = req.state().now();
        guard.put("totalcoin", guard.getLongValue("totalcoin") + cost);
        guard.put("addtime", now);
        guard.put("endtime", Math.max(now, guard.getLongValue("endtime")) + req.num("count") * 86400L);
        JSONObject info = new JSONObject();
        info.put("coin", me.getString("coin"));
        return Reply.ok("守护成功", info);
    }

    private static JSONObject target(Req req) {
        JSONObject user = req.state().userById(req.str("touid"));
        if (user == null) {
            throw Reply.fail(1001, "用户不存在").error();
        }
        return user;
    }

    /** root[key][id], created empty when missing. */
    static JSONObject map(Req req, String key, String id) {
        JSONObject all = req.state().root().getJSONObject(key);
        if (all == null) {
            all = new JSONObject();
            req.state().root().put(key, all);
        }
        JSONObject one = all.getJSONObject(id);
        if (one == null) {
            one = new JSONObject();
            all.put(id, one);
        }
        return one;
    }

    private static JSONArray list(JSONObject obj, String key) {
        JSONArray list = obj.getJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    /** follower → follow time, for the users who follow uid. */
    private static JSONObject fans(Req req, String uid) {
        JSONObject fans = new JSONObject();
        JSONObject follows = req.state().root().getJSONObject("follows");
        for (Map.Entry<String, Object> e : (follows == null ? new JSONObject() : follows).entrySet()) {
            Object time = ((JSONObject) e.getValue()).get(uid);
            if (time != null) {
                fans.put(e.getKey(), time);
            }
        }
        return fans;
    }

    /** A user's public record with latest_addtime = time, else null for an unknown id. */
    private static JSONObject row(Req req, String id, Object time) {
        JSONObject user = req.state().userById(id);
        if (user == null) {
            return null;
        }
        JSONObject row = req.pub(user);
        row.put("latest_addtime", time);
        return row;
    }

    private static List<JSONObject> guards(Req req, String touid) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(req, "guards", touid).entrySet()) {
            JSONObject user = row(req, e.getKey(), ((JSONObject) e.getValue()).get("addtime"));
            if (user != null && ((JSONObject) e.getValue()).getLongValue("endtime") > req.state().now()) {
                user.put("uid", user.getString("id"));
                user.put("totalcoin", ((JSONObject) e.getValue()).getString("totalcoin"));
                list.add(user);
            }
        }
        return sorted(list, "totalcoin");
    }

    private static JSONObject gifts(Req req, JSONObject home) {
        JSONArray gifts = abs(req, list(home, "gift_list"), "thumb");
        int total = 0;
        for (Object gift : gifts) {
            total += ((JSONObject) gift).getIntValue("count");
        }
        JSONObject info = new JSONObject();
        info.put("gift_list", gifts);
        info.put("gift_total", String.valueOf(total));
        return info;
    }

    private static JSONArray dynamics(Req req, JSONObject home) {
        JSONArray list = abs(req, list(home, "dynamics"), "video_thumb");
        for (Object o : list) {
            JSONArray thumbs = new JSONArray();
            for (Object thumb : list((JSONObject) o, "thumbs")) {
                thumbs.add(req.url((String) thumb));
            }
            ((JSONObject) o).put("thumbs", thumbs);
        }
        return list;
    }

    private static JSONArray abs(Req req, JSONArray list, String... keys) {
        JSONArray copy = new JSONArray();
        for (Object o : list) {
            copy.add(req.abs((JSONObject) o, keys));
        }
        return copy;
    }

    private static List<JSONObject> sorted(List<JSONObject> list, String key) {
        list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(key)).reversed());
        return list;
    }

    /** Page p (from 1) of PAGE_SIZE items. */
    private static List<JSONObject> page(List<JSONObject> list, int p) {
        int from = Math.min(list.size(), (Math.max(p, 1) - 1) * PAGE_SIZE);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }
}
