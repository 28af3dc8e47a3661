// Part of the small working replacement of the app's API server: families (guilds) with owner, members, commission and policy, and member income from the coin records.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * Data: "families" [{id, uid (owner), name, badge, divide_family, policy, realname, mobile, anchor_count, addtime}];
 * the members are the owner and the users whose familyid is the family's id (joined at their family_addtime);
 * "family_divide" and "family_policy" for new families. A member's income is the coins of their incoming coin records
 * (see MeServices) of the four kinds the app shows: 1 video call, 2 messages, 3 gifts, 4 guards.
 */
public class FamilyServices {

    private static final int[] KIND_ACTIONS = {1, 3, 2, 5};
    private static final int PAGE_SIZE = 20;

    static void register(ApiServer server) {
        server.on("Family.createNewFamily", FamilyServices::create);
        server.on("Family.getMyFamilyInfo", FamilyServices::myFamily);
        server.on("Family.getFamilyMembers", FamilyServices::members);
        server.on("Family.getFamilyLiveIncome", FamilyServices::income);
    }

    /** Params name, realname, mobile, anchor_count, badge (an uploaded file): one family per owner. */
    private static Object create(Req req) {
        JSONObject user = req.user();
        for (String key : new String[]{"name", "realname", "mobile", "anchor_count"}) {
            if (req.str(key).trim().isEmpty()) {
                return Reply.fail(1001, "请填写完整信息");
            }
        }
        if (req.state().find("families", "uid", user.getString("id")) != null) {
            return Reply.fail(1002, "你已创建过公会");
        }
        String badge = stored(req, req.str("badge"));
        if (badge == null) {
            return Reply.fail(1003, "请上传公会图片");
        }
        JSONObject family = new JSONObject(true);
        family.put("id", req.state().nextId());
        family.put("uid", user.getString("id"));
        family.put("name", req.str("name").trim());
        family.put("badge", badge);
        family.put("divide_family", req.state().root().getIntValue("family_divide"));
        family.put("policy", req.state().root().getString("family_policy"));
        family.put("realname", req.str("realname").trim());
        family.put("mobile", req.str("mobile").trim());
        family.put("anchor_count", req.str("anchor_count").trim());
        family.put("addtime", req.state().now());
        req.state().list("families").add(family);
        user.put("familyid", family.getLongValue("id"));
        user.put("family_addtime", req.state().now());
        return Reply.ok("创建成功");
    }

    /** The caller's family: baseInfo, sumCount (members), sumProf (the family's share of all their income); none: no info. */
    private static Object myFamily(Req req) {
        JSONObject user = req.user();
        for (Object o : req.state().list("families")) {
            JSONObject family = (JSONObject) o;
            if (user.getString("id").equals(family.getString("uid")) || family.getString("id").equals(user.getString("familyid"))) {
                JSONObject owner = req.state().userById(family.getString("uid"));
                JSONObject base = new JSONObject(true);
                base.put("id", family.get("id"));
                base.put("uid", family.getString("uid"));
                base.put("name", family.getString("name"));
                base.put("badge", req.url(family.getString("badge")));
                base.put("nickName", owner == null ? "" : owner.getString("user_nicename"));
                base.put("divide_family", family.getIntValue("divide_family"));
                base.put("policy", family.getString("policy"));
                double sum = 0;
                List<JSONObject> members = members(req, family);
                for (JSONObject m : members) {
                    sum += earned(req, m, 0, joined(family, m), Long.MAX_VALUE);
                }
                JSONObject info = new JSONObject(true);
                info.put("baseInfo", base);
                info.put("sumCount", members.size());
                info.put("sumProf", money(sum * family.getIntValue("divide_family") / 100));
                return Reply.ok("", info);
            }
        }
        return Reply.ok("");
    }

    /** Params p, familyid, touid (0 = all): a page of members with their income since joining. */
    private static Object members(Req req) {
        JSONObject family = familyOf(req);
        JSONArray list = new JSONArray();
        int from = (Math.max(req.num("p"), 1) - 1) * PAGE_SIZE;
        for (JSONObject m : members(req, family)) {
            if (req.num("touid") != 0 && !m.getString("id").equals(req.str("touid")) || from-- > 0 || list.size() >= PAGE_SIZE) {
                continue;
            }
            double earned = earned(req, m, 0, joined(family, m), Long.MAX_VALUE);
            JSONObject row = new JSONObject(true);
            row.put("uid", m.getIntValue("id"));
            row.put("familyid", family.get("id"));
            row.put("user_nickname", m.getString("user_nicename"));
            row.put("profit_anthor", money(earned));
            row.put("profit", money(earned * family.getIntValue("divide_family") / 100));
            row.put("addtime", joined(family, m));
            list.add(row);
        }
        JSONObject info = new JSONObject();
        info.put("list", list);
        return Reply.ok("", info);
    }

    /** Params familyid, liveuid, type (1 yesterday, 2 today, 3 this week, 4 this month): income by kind. */
    private static Object income(Req req) {
        JSONObject family = familyOf(req);
        JSONObject member = null;
        for (JSONObject m : members(req, family)) {
            member = m.getString("id").equals(req.str("liveuid")) ? m : member;
        }
        if (member == null) {
            return Reply.fail(1002, "该用户不是公会成员");
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        int type = req.num("type");
        LocalDate start = type == 1 ? today.minusDays(1) : type == 3 ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : type == 4 ? today.withDayOfMonth(1) : today;
        long from = Math.max(start.atStartOfDay(zone).toEpochSecond(), joined(family, member));
        long to = type == 1 ? today.atStartOfDay(zone).toEpochSecond() : Long.MAX_VALUE;
        JSONObject info = new JSONObject(true);
        for (int k = 1; k <= KIND_ACTIONS.length; k++) {
            double earned = earned(req, member, KIND_ACTIONS[k - 1], from, to);
            info.put(k + "_profit_anthor", money(earned));
            info.put(k + "_profit", money(earned * family.getIntValue("divide_family") / 100));
        }
        return Reply.ok("", info);
    }

    /** The owner, then the users whose familyid is the family's id. */
    private static List<JSONObject> members(Req req, JSONObject family) {
        List<JSONObject> members = new ArrayList<>();
        JSONObject owner = req.state().userById(family.getString("uid"));
        if (owner != null) {
            members.add(owner);
        }
        for (Object o : req.state().list("users")) {
            JSONObject user = (JSONObject) o;
            if (family.getString("id").equals(user.getString("familyid")) && user != owner) {
                members.add(user);
            }
        }
        return members;
    }

    private static long joined(JSONObject family, JSONObject member) {
        return member.getString("id").equals(family.getString("uid")) ? family.getLongValue("addtime") : member.getLongValue("family_addtime");
    }

    /** The family of param familyid, which the caller must belong to. */
    private static JSONObject familyOf(Req req) {
        JSONObject user = req.user();
        JSONObject family = req.state().find("families", "id", req.str("familyid"));
        if (family == null || !user.getString("id").equals(family.getString("uid")) && !family.getString("id").equals(user.getString("familyid"))) {
            throw Reply.fail(1001, "你不是该公会成员").error();
        }
        return family;
    }

    /** Coins the member received (of one action, or of any of the four kinds when 0) within [from, to). */
    private static double earned(Req req, JSONObject member, int action, long from, long to) {
        double sum = 0;
        for (Object o : req.state().list("coin_records")) {
            JSONObject r = (JSONObject) o;
            long time = r.getLongValue("addtime");
            int a = r.getIntValue("action");
            if (member.getString("id").equals(r.getString("uid")) && r.getIntValue("type") == 1 && time >= from && time < to
                    && (action == 0 ? a == 1 || a == 2 || a == 3 || a == 5 : a == action)) {
                sum += r.getDoubleValue("totalcoin");
            }
        }
        return sum;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /** The upload key or data asset a picture URL names, else null. */
    static String stored(Req req, String url) {
        String name = url.startsWith(req.base() + "files/") ? url.substring((req.base() + "files/").length()) : url;
        JSONObject assets = req.state().root().getJSONObject("assets");
        return !name.isEmpty() && (req.state().hasFile(name) || assets != null && assets.containsKey(name)) ? name : null;
    }
}
