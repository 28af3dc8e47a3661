// Part of the small working replacement of the app's API server: families (guilds) with owner, members, commission and policy, and member income from the coin records.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;

/**
 * Data: "families" {ownerUid: {id, name, badge, divide_family, policy, realname, mobile, anchor_count, addtime,
 * members: [{uid, addtime}]}}; "family_divide" and "family_policy" for new families; "coin_records" [{uid (payer),
 * touid (receiver), action (video/call/gift/guard), totalcoin, addtime}].
 */
public class FamilyServices {

    private static final String[] KINDS = {"video", "call", "gift", "guard"};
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
        JSONObject families = families(req);
        String badge = stored(req, req.str("badge"));
        for (String key : new String[]{"name", "realname", "mobile", "anchor_count"}) {
            if (req.str(key).trim().isEmpty()) {
                return Reply.fail(1001, "请填写完整信息");
            }
        }
        if (families.containsKey(user.getString("id"))) {
            return Reply.fail(1002, "你已创建过公会");
        }
        if (badge == null) {
            return Reply.fail(1003, "请上传公会图片");
        }
        JSONObject family = new JSONObject(true);
        family.put("id", req.state().nextId());
        family.put("name", req.str("name").trim());
        family.put("badge", badge);
        family.put("divide_family", req.state().root().getIntValue("family_divide"));
        family.put("policy", req.state().root().getString("family_policy"));
        family.put("realname", req.str("realname").trim());
        family.put("mobile", req.str("mobile").trim());
        family.put("anchor_count", req.str("anchor_count").trim());
        family.put("addtime", req.state().now());
        JSONArray members = new JSONArray();
        JSONObject owner = new JSONObject();
        owner.put("uid", user.getString("id"));
        owner.put("addtime", req.state().now());
        members.add(owner);
        family.put("members", members);
        families.put(user.getString("id"), family);
        user.put("familyid", family.getIntValue("id"));
        return Reply.ok("创建成功");
    }

    /** The caller's family (owned or joined): baseInfo, sumCount (members), sumProf (the family's share of all income). */
    private static Object myFamily(Req req) {
        JSONObject user = req.user();
        String ownerId = null;
        for (String key : families(req).keySet()) {
            if (member(families(req).getJSONObject(key), user.getString("id")) != null) {
                ownerId = key;
            }
        }
        if (ownerId == null) {
            return Reply.fail(1001, "你还没有加入公会");
        }
        JSONObject family = families(req).getJSONObject(ownerId);
        JSONObject owner = req.state().userById(ownerId);
        JSONObject base = new JSONObject(true);
        base.put("id", family.getIntValue("id"));
        base.put("uid", ownerId);
        base.put("name", family.getString("name"));
        base.put("badge", req.url(family.getString("badge")));
        base.put("nickName", owner == null ? "" : owner.getString("user_nicename"));
        base.put("divide_family", family.getIntValue("divide_family"));
        base.put("policy", family.getString("policy"));
        double sum = 0;
        for (Object m : family.getJSONArray("members")) {
            sum += earned(req, (JSONObject) m, null, 0, Long.MAX_VALUE);
        }
        JSONObject info = new JSONObject(true);
        info.put("baseInfo", base);
        info.put("sumCount", family.getJSONArray("members").size());
        info.put("sumProf", money(sum * family.getIntValue("divide_family") / 100));
        return Reply.ok("", info);
    }

    /** Params p, familyid, touid (0 = all): a page of members with their income since joining. */
    private static Object members(Req req) {
        JSONObject family = familyOf(req);
        JSONArray list = new JSONArray();
        JSONArray members = family.getJSONArray("members");
        int from = (Math.max(req.num("p"), 1) - 1) * PAGE_SIZE;
        for (int i = 0; i < members.size(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (req.num("touid") != 0 && !m.getString("uid").equals(req.str("touid"))) {
                continue;
            }
            if (from-- > 0 || list.size() >= PAGE_SIZE) {
                continue;
            }
            JSONObject user = req.state().userById(m.getString("uid"));
            double earned = earned(req, m, null, 0, Long.MAX_VALUE);
            JSONObject row = new JSONObject(true);
            row.put("uid", m.getIntValue("uid"));
            row.put("familyid", family.getIntValue("id"));
            row.put("user_nickname", user == null ? "" : user.getString("user_nicename"));
            row.put("profit_anthor", money(earned));
            row.put("profit", money(earned * family.getIntValue("divide_family") / 100));
            row.put("addtime", m.getLongValue("addtime"));
            list.add(row);
        }
        JSONObject info = new JSONObject();
        info.put("list", list);
        return Reply.ok("", info);
    }

    /** Params familyid, liveuid, type (1 yesterday, 2 today, 3 this week, 4 this month): income by kind. */
    private static Object income(Req req) {
        JSONObject family = familyOf(req);
        JSONObject m = member(family, req.str("liveuid"));
        if (m == null) {
            return Reply.fail(1002, "该用户不是公会成员");
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        int type = req.num("type");
        LocalDate start = type == 1 ? today.minusDays(1) : type == 3 ? today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                : type == 4 ? today.withDayOfMonth(1) : today;
        long from = start.atStartOfDay(zone).toEpochSecond();
        long to = type == 1 ? today.atStartOfDay(zone).toEpochSecond() : Long.MAX_VALUE;
        JSONObject info = new JSONObject(true);
        for (int k = 0; k < KINDS.length; k++) {
            double earned = earned(req, m, KINDS[k], from, to);
            info.put((k + 1) + "_profit_anthor", money(earned));
            info.put((k + 1) + "_profit", money(earned * family.getIntValue("divide_family") / 100));
        }
        return Reply.ok("", info);
    }

    private static JSONObject families(Req req) {
        JSONObject families = req.state().root().getJSONObject("families");
        if (families == null) {
            families = new JSONObject(true);
            req.state().root().put("families", families);
        }
        return families;
    }

    /** The family of param familyid, which the caller must belong to. */
    private static JSONObject familyOf(Req req) {
        JSONObject user = req.user();
        for (Object o : families(req).values()) {
            JSONObject family = (JSONObject) o;
            if (req.str("familyid").equals(family.getString("id")) && member(family, user.getString("id")) != null) {
                return family;
            }
        }
        throw Reply.fail(1001, "你不是该公会成员").error();
    }

    private static JSONObject member(JSONObject family, String uid) {
        for (Object o : family.getJSONArray("members")) {
            if (uid.equals(((JSONObject) o).getString("uid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Coins the member received (of one kind, or all when null) since joining, within [from, to). */
    private static double earned(Req req, JSONObject member, String kind, long from, long to) {
        double sum = 0;
        long since = Math.max(from, member.getLongValue("addtime"));
        for (Object o : req.state().list("coin_records")) {
            JSONObject r = (JSONObject) o;
            long time = r.getLongValue("addtime");
            if (member.getString("uid").equals(r.getString("touid")) && time >= since && time < to
                    && (kind == null || kind.equals(r.getString("action")))) {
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
