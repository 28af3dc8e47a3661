// Part of the small working replacement of the app's API server: the Me tab's services (VIP, income and coin records, anchor settings, customer service).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Coin records ("coin_records") are kept per owner: uid owns the record, touid is the other party ("0" the system),
 * type 0 = coins out, 1 = coins in, action = the kind (1..11, ACTIONS), income = the income key where the action alone
 * doesn't tell it (a rank reward's board, a video task's reward). Income totals are computed from them.
 */
public class MeServices {

    static final String[] ACTIONS = {"", "视频通话", "赠送礼物", "私信消息", "开通会员", "开通守护", "充值", "排行奖励",
            "任务奖励", "幸运转盘", "邀请奖励", "系统赠送"};
    /** Income key (as CashRecordActivity reads it) of the coins a user receives, by action, unless the record names one. */
    private static final Map<Integer, String> INCOME_KEYS = Map.of(1, "4", 2, "3", 3, "24", 5, "11", 8, "28");
    private static final List<String> LIVE_KEYS = Arrays.asList("2", "3", "4", "9", "11", "22", "23", "24", "25", "27", "28", "29");
    private static final List<String> INVITE_KEYS = Arrays.asList("1", "2", "17", "18", "19", "20", "21");

    static void register(ApiServer server) {
        server.on("Vip.getMyVip", MeServices::getMyVip);
        server.on("Vip.buyVipWithCoin", MeServices::buyVipWithCoin);
        server.on("Vip.createVipNewOrder", MeServices::createVipNewOrder);
        server.on("User.openUserInfoSwitch", MeServices::openUserInfoSwitch);
        server.on("User.setHideCallCount", req -> setSwitch(req, "hide_call_count"));
        server.on("User.setShowGiftSwitch", req -> setSwitch(req, "show_gift_switch"));
        server.on("User.setShowCitySwitch", req -> setSwitch(req, "show_city_switch"));
        server.on("User.setVideoSwitch", req -> setSwitch(req, "isdisturb"));
        server.on("User.setVideoPrice", MeServices::setVideoPrice);
        server.on("User.getUserBalanceRecord", MeServices::getUserBalanceRecord);
        server.on("User.getLiveIncome", MeServices::getLiveIncome);
        server.on("User.getUserIncome", MeServices::getUserIncome);
        server.on("Home.GetSystemCustomerServiceList", MeServices::getCustomerService);
    }

    /** The VIP tiers ("list", both types) and the pay methods ("paylist"); no payment keys are handed out. */
    private static Object getMyVip(Req req) {
        req.user();
        JSONObject info = new JSONObject(true);
        info.put("list", req.state().list("vip_list"));
        info.put("paylist", req.state().list("vip_paylist"));
        return Reply.ok("", info);
    }

    private static JSONObject tier(Req req) {
        JSONObject tier = req.state().find("vip_list", "id", req.str("vipid"));
        if (tier == null) {
            throw Reply.fail(1001, "会员套餐不存在").error();
        }
        return tier;
    }

    /** Param vipid: takes the tier's coins, makes the user VIP and moves the end date on by the tier's days. */
    private static Object buyVipWithCoin(Req req) {
        JSONObject user = req.user();
        JSONObject tier = tier(req);
        long price = tier.getLongValue("coin");
        long coin = user.getLongValue("coin");
        if (coin < price) {
            return Reply.fail(1002, "余额不足，请先充值");
        }
        user.put("coin", String.valueOf(coin - price));
        LocalDate today = LocalDate.now();
        String end = user.getString("vip_endtime");
        LocalDate from = user.getIntValue("isvip") == 1 && end != null && end.compareTo(today.toString()) > 0 ? LocalDate.parse(end) : today;
        user.put("isvip", 1);
        user.put("vip_endtime", from.plusDays(tier.getLongValue("days")).toString());
        addRecord(req.state(), user.getString("id"), "0", 0, 4, price);
        JSONObject info = new JSONObject(true);
        info.put("coin", user.getString("coin"));
        info.put("vip_endtime", user.getString("vip_endtime"));
        return Reply.ok("开通成功", info);
    }

    /** Params type, money, vipid: records an unpaid order and answers its id and amount. */
    private static Object createVipNewOrder(Req req) {
        JSONObject user = req.user();
        JSONObject tier = tier(req);
        if (!tier.getString("money").equals(req.str("money")) || req.state().find("vip_paylist", "id", req.str("type")) == null) {
            return Reply.fail(1003, "订单信息错误");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderid", req.state().now() + "" + req.state().nextId());
        order.put("uid", user.getString("id"));
        order.put("vipid", tier.getString("id"));
        order.put("type", req.str("type"));
        order.put("money", tier.getString("money"));
        order.put("status", 0);
        order.put("addtime", req.state().now());
        req.state().list("vip_orders").add(order);
        JSONObject info = new JSONObject(true);
        info.put("orderid", order.getString("orderid"));
        info.put("money", order.getString("money"));
        return Reply.ok("", info);
    }

    /** Params type (rank_switch | group_send_msg_switch), value: VIP users only. */
    private static Object openUserInfoSwitch(Req req) {
        JSONObject user = req.user();
        String type = req.str("type");
        if (!type.equals("rank_switch") && !type.equals("group_send_msg_switch")) {
            return Reply.fail(1001, "参数错误");
        }
        if (user.getIntValue("isvip") != 1) {
            return Reply.fail(1002, "请开通会员后再使用该功能");
        }
        user.put(type, req.num("value") == 1 ? 1 : 0);
        JSONObject info = new JSONObject();
        info.put(type, user.getIntValue(type));
        return Reply.ok("设置成功", info);
    }

    /** Param status (0|1) into the user's field. */
    private static Object setSwitch(Req req, String field) {
        req.user().put(field, req.num("status") == 1 ? 1 : 0);
        return Reply.ok("设置成功");
    }

    /** Param price: a whole number of coins per minute, 1..10000. */
    private static Object setVideoPrice(Req req) {
        JSONObject user = req.user();
        int price = req.num("price");
        if (price < 1 || price > 10000 || !req.str("price").trim().equals(String.valueOf(price))) {
            return Reply.fail(1001, "请输入正确的价格");
        }
        user.put("video_value", String.valueOf(price));
        return Reply.ok("设置成功");
    }

    /** Params p (from 1), action (-1 all): the caller's coin records, newest first, 20 a page, with the other party. */
    private static Object getUserBalanceRecord(Req req) {
        String uid = req.user().getString("id");
        int action = req.num("action");
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : req.state().list("coin_records")) {
            JSONObject r = (JSONObject) o;
            if (uid.equals(r.getString("uid")) && (action == -1 || action == r.getIntValue("action"))) {
                mine.add(r);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
        List<Object> page = new ArrayList<>();
        for (int i = (Math.max(req.num("p"), 1) - 1) * 20; i < mine.size() && page.size() < 20; i++) {
            JSONObject r = mine.get(i);
            JSONObject other = req.state().userById(r.getString("touid"));
            JSONObject row = new JSONObject(true);
            row.put("uid", r.getString("touid"));
            row.put("touid", r.getString("touid"));
            row.put("user_nickname", other == null ? "系统" : other.getString("user_nicename"));
            row.put("avatar", other == null ? "" : req.url(other.getString("avatar")));
            row.put("actionname", ACTIONS[r.getIntValue("action")]);
            row.put("type", r.getIntValue("type"));
            row.put("totalcoin", r.getString("totalcoin"));
            row.put("addtime", r.getLongValue("addtime"));
            page.add(row);
        }
        return Reply.ok("", page);
    }

    /** Param type (1 yesterday, 2 today, 3 this week, 4 this month): coins received by source; [] when none. */
    private static Object getLiveIncome(Req req) {
        String uid = req.user().getString("id");
        long[] period = period(req.num("type"));
        JSONObject totals = zeros(LIVE_KEYS);
        boolean any = false;
        for (Object o : req.state().list("coin_records")) {
            JSONObject r = (JSONObject) o;
            String key = r.containsKey("income") ? r.getString("income") : INCOME_KEYS.get(r.getIntValue("action"));
            if (uid.equals(r.getString("uid")) && r.getIntValue("type") == 1 && key != null && in(r.getLongValue("addtime"), period)) {
                add(totals, key, r.getDoubleValue("totalcoin"));
                any = true;
            }
        }
        return Reply.ok("", any ? totals : new JSONArray());
    }

    /**
     * Param type as getLiveIncome, reckoned as InviteServices reckons the invite page: the inviter's rewards ("1", action
     * 10 records), config friend_charge_rule of the invited users' recharges ("2"), config agent_first_prize for each
     * first recharge ("18"), the invited users registered and recharging for the first time; [] when nothing.
     */
    private static Object getUserIncome(Req req) {
        JSONObject me = req.user();
        String uid = me.getString("id");
        long[] period = period(req.num("type"));
        JSONObject config = req.state().root().getJSONObject("config");
        JSONObject totals = zeros(INVITE_KEYS);
        int registered = 0;
        int firstCharged = 0;
        List<JSONObject> invited = InviteServices.invited(req.state(), me);
        for (JSONObject u : invited) {
            registered += in(u.getLongValue("create_time"), period) ? 1 : 0;
            if (in((long) InviteServices.charges(req.state(), u)[2], period)) {
                firstCharged++;
                add(totals, "18", InviteServices.number(config.getString("agent_first_prize")));
            }
        }
        boolean rewarded = false;
        for (Object o : req.state().list("coin_records")) {
            JSONObject r = (JSONObject) o;
            JSONObject owner = req.state().userById(r.getString("uid"));
            if (!in(r.getLongValue("addtime"), period)) {
                continue;
            } else if (uid.equals(r.getString("uid")) && r.getIntValue("action") == 10) {
                add(totals, "1", r.getDoubleValue("totalcoin"));
                rewarded = true;
            } else if (owner != null && uid.equals(owner.getString("invite_uid")) && r.getIntValue("action") == 6) {
                add(totals, "2", r.getDoubleValue("totalcoin") * InviteServices.number(config.getString("friend_charge_rule")) / 100);
            }
        }
        if (invited.isEmpty() && !rewarded) {
            return Reply.ok("", (Object) new JSONArray());
        }
        totals.put("register_num", String.valueOf(registered));
        totals.put("first_recharge_num", String.valueOf(firstCharged));
        return Reply.ok("", totals);
    }

    /** The accounts listed in "custom_service". */
    private static Object getCustomerService(Req req) {
        req.user();
        List<Object> list = new ArrayList<>();
        for (Object id : req.state().list("custom_service")) {
            JSONObject user = req.state().userById((String) id);
            JSONObject row = new JSONObject(true);
            row.put("uid", user.getString("id"));
            row.put("avatar", req.url(user.getString("avatar")));
            row.put("user_nickname", user.getString("user_nicename"));
            row.put("online", user.getIntValue("online"));
            row.put("signature", user.getString("signature"));
            list.add(row);
        }
        return Reply.ok("", list);
    }

    /** Moves coins from the payer's coin to the payee's votes, with a coin record of the action on each side. */
    static void pay(State state, JSONObject from, JSONObject to, int action, long coins) {
        from.put("coin", String.valueOf(from.getLongValue("coin") - coins));
        to.put("votes", String.valueOf(to.getLongValue("votes") + coins));
        addRecord(state, from.getString("id"), to.getString("id"), 0, action, coins);
        addRecord(state, to.getString("id"), from.getString("id"), 1, action, coins);
    }

    /** Adds a coin record of the owner uid (type 0 out, 1 in) and answers it. */
    static JSONObject addRecord(State state, String uid, String touid, int type, int action, long coin) {
        JSONObject r = new JSONObject(true);
        r.put("uid", uid);
        r.put("touid", touid);
        r.put("type", type);
        r.put("action", action);
        r.put("totalcoin", String.valueOf(coin));
        r.put("addtime", state.now());
        state.list("coin_records").add(r);
        return r;
    }

    /** [from, to) in seconds for a period type. */
    private static long[] period(int type) {
        LocalDate today = LocalDate.now();
        LocalDate from = type == 1 ? today.minusDays(1) : type == 3 ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : type == 4 ? today.withDayOfMonth(1) : today;
        LocalDate to = type == 1 ? today : today.plusDays(1);
        return new long[]{seconds(from), seconds(to)};
    }

    private static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static boolean in(long t, long[] period) {
        return t >= period[0] && t < period[1];
    }

    private static JSONObject zeros(List<String> keys) {
        JSONObject totals = new JSONObject(true);
        for (String key : keys) {
            totals.put(key, "0.00");
        }
        return totals;
    }

    private static void add(JSONObject totals, String key, double value) {
        totals.put(key, String.format(Locale.ROOT, "%.2f", Double.parseDouble(totals.getString(key)) + value));
    }
}
