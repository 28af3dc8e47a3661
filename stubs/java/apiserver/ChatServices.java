// Part of the small working replacement of the app's API server: chat (text filter, send gate, paid sends, chat users),
// greetings, call records, balance, teenager mode and reports.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatServices {

    private static final int PAGE = 20;

    static void register(ApiServer s) {
        s.on("Im.checkIMMsg", ChatServices::checkIMMsg);
        s.on("Im.checkIm", req -> gate(req, false));
        s.on("Im.chargeSendIm", req -> gate(req, true));
        s.on("Im.getImUserInfo", ChatServices::imUserInfo);
        s.on("User.getUserWordRecord", ChatServices::myGreetings);
        s.on("User.getRandomSayhi", ChatServices::randomSayhi);
        s.on("User.setUserWord", ChatServices::addGreeting);
        s.on("User.getUserConversation", ChatServices::callRecords);
        s.on("User.getBalance", ChatServices::balance);
        s.on("Charge.createOrder", ChatServices::chargeOrder);
        s.on("User.setTeenager", ChatServices::setTeenager);
        s.on("User.getReportClass", req -> Reply.ok("", req.state().list("report_classes")));
        s.on("User.setReport", ChatServices::report);
    }

    /** The list under root[key][uid] (greetings), created empty. */
    public static JSONArray ids(State state, String key, String uid) {
        JSONObject map = state.root().getJSONObject(key);
        if (map == null) {
            map = new JSONObject();
            state.root().put(key, map);
        }
        JSONArray list = map.getJSONArray(uid);
        if (list == null) {
            list = new JSONArray();
            map.put(uid, list);
        }
        return list;
    }

    /** Whether uid follows ("follows") or blacklists ("blacks") touid: root[key][uid] has key touid (see UserHomeServices). */
    static boolean has(State state, String key, String uid, String touid) {
        JSONObject map = state.root().getJSONObject(key);
        return map != null && map.getJSONObject(uid) != null && map.getJSONObject(uid).containsKey(touid);
    }

    private static JSONObject peer(Req req) {
        JSONObject to = req.state().userById(req.str("touid"));
        if (to == null) {
            throw Reply.fail(1001, "用户不存在").error();
        }
        return to;
    }

    /** A user as the caller sees them: public fields, whether followed (attent) and blacklisted (isblack). */
    private static JSONObject seen(Req req, String uid, JSONObject user) {
        JSONObject info = req.pub(user);
        info.put("attent", has(req.state(), "follows", uid, user.getString("id")) ? 1 : 0);
        info.put("isblack", has(req.state(), "blacks", uid, user.getString("id")) ? 1 : 0);
        return info;
    }

    /** Params uid, token, touid, content: the content with each word of "im_filter_words" starred out ("str"). */
    private static Object checkIMMsg(Req req) {
        req.user();
        peer(req);
        String str = req.str("content").trim();
        if (str.isEmpty()) {
            return Reply.fail(1002, "内容不能为空");
        }
        for (Object word : req.state().list("im_filter_words")) {
            str = str.replace((String) word, String.join("", Collections.nCopies(((String) word).length(), "*")));
        }
        JSONObject info = new JSONObject();
        info.put("str", str);
        return Reply.ok("", info);
    }

    /**
     * Params uid, token, touid. Teenager mode → 901; a blacklist either way → 1002; a VIP, a message to a non-anchor or
     * from an anchor is free (0); else 900 (VIP or pay config im_charge coins). With pay, the coins go from the sender
     * to the anchor's votes, with a coin record (action 3) on each side, or 1003 when the sender has too few.
     */
    private static Object gate(Req req, boolean pay) {
        JSONObject me = req.user();
        JSONObject to = peer(req);
        String uid = me.getString("id");
        if (me.getIntValue("teenager") == 1) {
            return Reply.fail(901, "青少年模式下不能发私信，请先关闭青少年模式");
        }
        if (has(req.state(), "blacks", to.getString("id"), uid)) {
            return Reply.fail(1002, "对方已将你拉黑");
        }
        if (has(req.state(), "blacks", uid, to.getString("id"))) {
            return Reply.fail(1002, "你已将对方拉黑，请先解除拉黑");
        }
        int price = req.state().root().getJSONObject("config").getIntValue("im_charge");
        boolean free = me.getIntValue("isvip") == 1 || to.getIntValue("auth") != 1 || me.getIntValue("auth") == 1;
        if (!pay) {
            return free ? Reply.ok("") : Reply.fail(900, "开通VIP可免费和主播私信，也可以花" + price + "金币发送这条消息");
        }
        if (me.getIntValue("coin") < price) {
            return Reply.fail(1003, "余额不足");
        }
        MeServices.pay(req.state(), me, to, 3, price);
        JSONObject info = new JSONObject();
        info.put("coin", me.getString("coin"));
        return Reply.ok("发送成功", info);
    }

    /** Params uid, token, touids (comma separated): one entry per known user. */
    private static Object imUserInfo(Req req) {
        String uid = req.user().getString("id");
        List<Object> list = new ArrayList<>();
        for (String id : req.str("touids").split(",")) {
            JSONObject user = req.state().userById(id);
            if (user != null) {
                list.add(seen(req, uid, user));
            }
        }
        return Reply.ok("", list);
    }

    private static JSONArray greetings(Req req, String uid) {
        return ids(req.state(), "greetings", uid);
    }

    /** Params uid, token, p: my greetings, newest first, PAGE a page. */
    private static Object myGreetings(Req req) {
        List<Object> list = new ArrayList<>(greetings(req, req.user().getString("id")));
        Collections.reverse(list);
        return Reply.ok("", page(list, req.num("p")));
    }

    private static List<Object> page(List<Object> list, int p) {
        int from = Math.min(Math.max(p - 1, 0) * PAGE, list.size());
        return list.subList(from, Math.min(from + PAGE, list.size()));
    }

    /** Params uid, token: up to 5 greetings picked at random from "sayhi". */
    private static Object randomSayhi(Req req) {
        req.user();
        List<Object> list = new ArrayList<>(req.state().list("sayhi"));
        Collections.shuffle(list);
        return Reply.ok("", list.subList(0, Math.min(5, list.size())));
    }

    /** Params uid, token, content (1-50 characters): adds a greeting of mine. */
    private static Object addGreeting(Req req) {
        String uid = req.user().getString("id");
        String content = req.str("content").trim();
        if (content.isEmpty() || content.length() > 50) {
            return Reply.fail(1001, "请输入1-50个字");
        }
        JSONObject greeting = new JSONObject(true);
        greeting.put("id", String.valueOf(req.state().nextId()));
        greeting.put("content", content);
        greetings(req, uid).add(greeting);
        return Reply.ok("添加成功", greeting);
    }

    /**
     * Params uid, token, p: the "call_records" ({uid caller, liveuid anchor, type, starttime, endtime, total}) the caller
     * took part in, newest first; sex "2" when the caller paid, "1" when they earned; avatar and nickname of the other.
     */
    private static Object callRecords(Req req) {
        String uid = req.user().getString("id");
        List<Object> list = new ArrayList<>();
        for (Object o : req.state().list("call_records")) {
            JSONObject record = (JSONObject) o;
            boolean caller = uid.equals(record.getString("uid"));
            if (caller || uid.equals(record.getString("liveuid"))) {
                JSONObject other = req.state().userById(record.getString(caller ? "liveuid" : "uid"));
                JSONObject row = (JSONObject) record.clone();
                row.put("sex", caller ? "2" : "1");
                row.put("avatar", other == null ? "" : req.url(other.getString("avatar")));
                row.put("nickname", other == null ? "" : other.getString("user_nicename"));
                list.add(row);
            }
        }
        list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("starttime"), ((JSONObject) a).getLongValue("starttime")));
        JSONObject info = new JSONObject();
        info.put("list", page(list, req.num("p")));
        return Reply.ok("", info);
    }

    /** Params uid, token: the caller's coins and the "charge_rules". */
    private static Object balance(Req req) {
        JSONObject info = new JSONObject(true);
        info.put("coin", req.user().getString("coin"));
        info.put("rules", req.state().list("charge_rules"));
        return Reply.ok("", info);
    }

    /** Params uid, token, ruleid (of "charge_rules"): a new unpaid order in "charge_orders"; coins come only when paid. */
    private static Object chargeOrder(Req req) {
        String uid = req.user().getString("id");
        JSONObject rule = req.state().find("charge_rules", "id", req.str("ruleid"));
        if (rule == null) {
            return Reply.fail(1001, "充值项不存在");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderid", req.state().now() + "" + req.state().nextId());
        order.put("uid", uid);
        order.put("ruleid", rule.getString("id"));
        order.put("coin", rule.getString("coin"));
        order.put("money", rule.getString("money"));
        order.put("status", 0);
        req.state().list("charge_orders").add(order);
        return Reply.ok("", order);
    }

    /** Params uid, token, isstate (0/1): the caller's teenager mode. */
    private static Object setTeenager(Req req) {
        JSONObject me = req.user();
        int state = req.num("isstate") == 1 ? 1 : 0;
        me.put("teenager", state);
        return Reply.ok(state == 1 ? "青少年模式已开启" : "青少年模式已关闭");
    }

    /** Params uid, token, touid, classid (of "report_classes"), content: a new record in "reports". */
    private static Object report(Req req) {
        String uid = req.user().getString("id");
        peer(req);
        if (req.state().find("report_classes", "id", req.str("classid")) == null) {
            return Reply.fail(1002, "请选择举报原因");
        }
        JSONObject record = new JSONObject(true);
        record.put("id", String.valueOf(req.state().nextId()));
        record.put("uid", uid);
        record.put("touid", req.str("touid"));
        record.put("classid", req.str("classid"));
        record.put("content", req.str("content"));
        record.put("addtime", req.state().now());
        req.state().list("reports").add(record);
        return Reply.ok("举报成功，我们会尽快处理");
    }
}
