// Part of the small working replacement of the app's API server: the ranking boards, computed from coin records, and their rewards.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Boards from the coin records of MeServices ("coin_records" {uid (owner), touid, type 0 out / 1 in, action, totalcoin,
 * addtime}; add them with MeServices.addRecord) per period: contribute = coins a user spent (type 0), profit = coins a
 * user earned from others (type 1, actions 1-3 and 5: calls, gifts, messages, guards), invite = recharges (action 6)
 * of the users each user invited (user field "invite_uid"), guild = the profit of each family's members (user field
 * "familyid"; name, badge and owner "uid" from "families", a list of objects with "id" or an object keyed by id).
 * Seed records with addtime 0 or less are taken as that many seconds before the server's start. Rewards
 * ("rank_rewards": the open rank types and the gold of ranks 1..n; the invite board's last week pays the "week" list of
 * InviteServices' "invite_rank_rewards") are paid for settled periods (yesterday, last week):
 * each entry has rank_reward_id rankType-period-start-rank; receiving adds the gold to the user's coin once per user,
 * board and period (remembered in "rank_received") and writes a coin record (action 7) under the board's income key
 * (profit: 魅力榜奖励 "23", invite: 邀请榜奖励 "22"; the others have none).
 */
public class RankServices {

    static final int PROFIT = 1, INVITE = 2, CONTRIBUTE = 3, GUILD = 6;
    private static final int PAGE_SIZE = 20;

    static void register(ApiServer server) {
        server.on("Rank.consumeList", req -> board(req, CONTRIBUTE));
        server.on("Rank.profitList", req -> board(req, PROFIT));
        server.on("Rank.inviteList", req -> board(req, INVITE));
        server.on("Rank.familyGuildRankList", req -> board(req, GUILD));
        server.on("Rank.receiveRankGold", RankServices::receiveRankGold);
        State state = server.state();
        for (Object o : state.list("coin_records")) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("addtime") <= 0) {
                r.put("addtime", state.now() + r.getLongValue("addtime"));
            }
        }
    }

    /** Params uid, token, type (period, a trailing space allowed), p: {open_rank, list} of that page. */
    private static Object board(Req req, int rankType) {
        req.user();
        int period = periodInt(req.str("type"));
        long[] window = window(period);
        List<JSONObject> entries = entries(req, rankType, period, window);
        int from = Math.max(req.num("p"), 1) * PAGE_SIZE - PAGE_SIZE;
        JSONObject info = new JSONObject(true);
        info.put("open_rank", isOpen(req.state(), rankType, period) ? "1" : "0");
        info.put("list", from < entries.size() ? entries.subList(from, Math.min(from + PAGE_SIZE, entries.size())) : new JSONArray());
        return Reply.ok("", info);
    }

    /** Params uid, token, type (period 5 or 6), rank_type, rank_reward_id: pays the caller's reward once. */
    private static Object receiveRankGold(Req req) {
        JSONObject user = req.user();
        int rankType = req.num("rank_type");
        int period = req.num("type");
        State state = req.state();
        if (!isOpen(state, rankType, period)) {
            return Reply.fail(1001, "该榜单暂无奖励可领取");
        }
        long[] window = window(period);
        for (JSONObject entry : entries(req, rankType, period, window)) {
            if (entry.getString("rank_reward_id").equals(req.str("rank_reward_id"))) {
                if (!user.getString("id").equals(entry.getString("uid"))) {
                    break;
                }
                if (entry.getIntValue("is_receive") != 0) {
                    return Reply.fail(1003, "奖励已领取");
                }
                BigDecimal gold = new BigDecimal(entry.getString("rank_sort_gold"));
                user.put("coin", new BigDecimal(user.getString("coin") == null ? "0" : user.getString("coin")).add(gold).toPlainString());
                JSONObject received = new JSONObject(true);
                received.put("uid", user.getString("id"));
                received.put("period", rankType + "-" + period + "-" + window[0]);
                received.put("rank_reward_id", entry.getString("rank_reward_id"));
                received.put("gold", gold);
                received.put("time", state.now());
                state.list("rank_received").add(received);
                MeServices.addRecord(state, user.getString("id"), "0", 1, 7, gold.longValue())
                        .put("income", rankType == PROFIT ? "23" : rankType == INVITE ? "22" : null);
                return Reply.ok("领取成功");
            }
        }
        return Reply.fail(1002, "没有可领取的奖励");
    }

    /** day 1, week 2, month 3, yesterday 5, lastweek 6; total and anything else 0. */
    private static int periodInt(String type) {
        int i = Arrays.asList("total", "day", "week", "month", "-", "yesterday", "lastweek").indexOf(type.trim());
        return i < 0 ? 0 : i;
    }

    /** [from, to) in seconds for a period, in the server's time zone. */
    private static long[] window(int period) {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate[] span = period == 1 ? new LocalDate[]{today, null} : period == 2 ? new LocalDate[]{monday, null}
                : period == 3 ? new LocalDate[]{today.withDayOfMonth(1), null} : period == 5 ? new LocalDate[]{today.minusDays(1), today}
                : period == 6 ? new LocalDate[]{monday.minusWeeks(1), monday} : new LocalDate[]{null, null};
        return new long[]{span[0] == null ? Long.MIN_VALUE : span[0].atStartOfDay(zone).toEpochSecond(),
                span[1] == null ? Long.MAX_VALUE : span[1].atStartOfDay(zone).toEpochSecond()};
    }

    /** Rewards are paid on open boards for settled periods only. */
    private static boolean isOpen(State state, int rankType, int period) {
        JSONObject rewards = state.root().getJSONObject("rank_rewards");
        return (period == 5 || period == 6) && rewards != null && rewards.getJSONArray("open").contains(rankType);
    }

    /** The whole board, best first: one entry per user (per family on the guild board), keys as the app's ListBean. */
    private static List<JSONObject> entries(Req req, int rankType, int period, long[] window) {
        State state = req.state();
        Map<String, BigDecimal> sums = new HashMap<>();
        for (Object o : state.list("coin_records")) {
            JSONObject r = (JSONObject) o;
            long time = r.getLongValue("addtime");
            int action = r.getIntValue("action");
            boolean earned = r.getIntValue("type") == 1 && (action >= 1 && action <= 3 || action == 5);
            String key = time < window[0] || time >= window[1] ? null
                    : rankType == CONTRIBUTE ? (r.getIntValue("type") == 0 ? r.getString("uid") : null)
                    : rankType == PROFIT ? (earned ? r.getString("uid") : null)
                    : rankType == INVITE ? (action == 6 ? field(state.userById(r.getString("uid")), "invite_uid") : null)
                    : (earned ? field(state.userById(r.getString("uid")), "familyid") : null);
            if (key != null && !key.isEmpty() && !"0".equals(key)) {
                sums.merge(key, r.getBigDecimal("totalcoin"), BigDecimal::add);
            }
        }
        List<Map.Entry<String, BigDecimal>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort((a, b) -> b.getValue().compareTo(a.getValue()) != 0 ? b.getValue().compareTo(a.getValue()) : a.getKey().compareTo(b.getKey()));
        JSONObject rewards = state.root().getJSONObject("rank_rewards");
        JSONObject invite = state.root().getJSONObject("invite_rank_rewards");
        JSONArray gold = rankType == INVITE && period == 6 && invite != null ? invite.getJSONArray("week")
                : rewards == null ? new JSONArray() : rewards.getJSONArray("gold");
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : sorted) {
            JSONObject family = rankType == GUILD ? family(state, e.getKey()) : null;
            JSONObject user = state.userById(rankType == GUILD ? field(family, "uid") : e.getKey());
            if (rankType == GUILD ? family == null : user == null) {
                continue;
            }
            JSONObject entry = user == null ? new JSONObject(true) : req.pub(user);
            if (user != null && user.getIntValue("rank_switch") == 1) {
                entry.put("user_nicename", "神秘人");
            }
            int rank = list.size() + 1;
            String id = rankType + "-" + period + "-" + window[0] + "-" + rank;
            String owner = user == null ? "" : user.getString("id");
            entry.put("uid", owner);
            entry.put("totalcoin", e.getValue().stripTrailingZeros().toPlainString());
            entry.put("totalcoin_format", entry.getString("totalcoin"));
            entry.put("rank_sort_gold", rank <= gold.size() ? gold.getString(rank - 1) : "0");
            entry.put("rank_reward_id", id);
            entry.put("is_receive", received(state, owner, rankType + "-" + period + "-" + window[0]) ? 1 : 0);
            if (family != null) {
                entry.put("family_name", family.getString("name"));
                entry.put("avatar", req.url(family.getString("badge")));
            }
            list.add(entry);
        }
        return list;
    }

    private static String field(JSONObject obj, String key) {
        return obj == null ? null : obj.getString(key);
    }

    private static JSONObject family(State state, String id) {
        Object families = state.root().get("families");
        return families instanceof JSONObject ? ((JSONObject) families).getJSONObject(id)
                : families instanceof JSONArray ? state.find("families", "id", id) : null;
    }

    private static boolean received(State state, String uid, String period) {
        for (Object o : state.list("rank_received")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("uid").equals(uid) && r.getString("period").equals(period)) {
                return true;
            }
        }
        return false;
    }
}
