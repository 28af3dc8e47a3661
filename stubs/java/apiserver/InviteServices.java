// Part of the small working replacement of the app's API server: invites. Each user's invite code and share link, the
// users who registered with that code (their invite_uid, set at login), their recharges (the "coin_records" of action 6,
// see MeServices) and the inviter's rebates from them: config friend_charge_rule per cent of each recharge's coins,
// plus config agent_first_prize coins for each invited user who has recharged.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class InviteServices {

    private static final int PAGE = 20;

    static void register(ApiServer server) {
        server.on("Agent.getMyShareInfo", InviteServices::getMyShareInfo);
        server.on("Agent.getMyShareUserList", InviteServices::getMyShareUserList);
        server.onPath("/invite.html", ex -> invitePage(server.state(), ex));
    }

    /** Params uid, token: code, share_url, the totals, the rules and the rank rewards of "invite_rank_rewards". */
    private static Object getMyShareInfo(Req req) {
        JSONObject me = req.user();
        JSONObject config = req.state().root().getJSONObject("config");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<JSONObject> invited = invited(req.state(), me);
        double bonus = 0;
        int firstToday = 0;
        for (JSONObject u : invited) {
            double[] c = charges(req.state(), u);
            bonus += c[1];
            firstToday += c[2] >= today ? 1 : 0;
        }
        JSONObject info = new JSONObject(true);
        info.put("code", me.getString("invite_code"));
        info.put("share_url", req.base() + "invite.html?code=" + me.getString("invite_code"));
        info.put("sum_invitation_num", invited.size());
        info.put("today_first_charge_num", firstToday);
        info.put("sum_bonus_coin", money(bonus));
        for (String key : new String[]{"friend_income_rule", "friend_charge_rule", "agent_first_prize", "bonus_agent_rule"}) {
            info.put(key, config.getString(key));
        }
        JSONObject rewards = req.state().root().getJSONObject("invite_rank_rewards");
        for (String period : new String[]{"week", "month"}) {
            JSONArray list = new JSONArray();
            JSONArray golds = rewards.getJSONArray(period);
            for (int i = 0; i < golds.size(); i++) {
                JSONObject item = new JSONObject(true);
                item.put("rank_sort", i + 1);
                item.put("rank_gold", golds.getIntValue(i));
                list.add(item);
            }
            info.put(period + "_rank_reward", list);
        }
        return Reply.ok("", info);
    }

    /** Params uid, token, p (from 1): the users the caller invited, newest first, with their recharges and rebates. */
    private static Object getMyShareUserList(Req req) {
        List<JSONObject> invited = invited(req.state(), req.user());
        int from = Math.min(Math.max(req.num("p") - 1, 0) * PAGE, invited.size());
        List<JSONObject> info = new ArrayList<>();
        for (JSONObject u : invited.subList(from, Math.min(from + PAGE, invited.size()))) {
            double[] c = charges(req.state(), u);
            JSONObject row = new JSONObject(true);
            row.put("uid", u.getString("id"));
            row.put("avatar", req.url(u.getString("avatar")));
            row.put("user_nickname", u.getString("user_nicename"));
            row.put("sex", String.valueOf(u.getIntValue("sex")));
            row.put("city", u.getString("city"));
            row.put("age", u.getIntValue("age"));
            row.put("register_time", u.getLongValue("create_time"));
            row.put("contribution", money(c[1]));
            row.put("total_charge", money(c[0]));
            row.put("coin", money(u.getDoubleValue("coin")));
            info.add(row);
        }
        return Reply.ok("", info);
    }

    /** The users whose invite_uid is the user's id, newest first. */
    static List<JSONObject> invited(State state, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : state.list("users")) {
            if (user.getString("id").equals(((JSONObject) o).getString("invite_uid"))) {
                list.add((JSONObject) o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** The invited user's recharges: {coins in total, the inviter's rebate in coins, time of the first (0: none)}. */
    static double[] charges(State state, JSONObject user) {
        JSONObject config = state.root().getJSONObject("config");
        double[] r = new double[3];
        for (Object o : state.list("coin_records")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("action") == 6 && user.getString("id").equals(c.getString("uid"))) {
                r[0] += c.getDoubleValue("totalcoin");
                r[1] += c.getDoubleValue("totalcoin") * number(config.getString("friend_charge_rule")) / 100;
                r[2] = r[2] == 0 ? c.getLongValue("addtime") : Math.min(r[2], c.getLongValue("addtime"));
            }
        }
        r[1] += r[2] != 0 ? number(config.getString("agent_first_prize")) : 0;
        return r;
    }

    /** The number in a rule text such as "10%" (0 when none). */
    static double number(String text) {
        return Double.parseDouble("0" + (text == null ? "" : text.replaceAll("[^0-9.]", "")));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** GET /invite.html?code=CODE, the share link: the inviter's invitation to register with the code; 404 for a stranger. */
    private static void invitePage(State state, HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String code = query != null && query.startsWith("code=") ? query.substring(5) : "";
        String html = null;
        synchronized (state) {
            JSONObject inviter = state.find("users", "invite_code", code);
            if (inviter != null) {
                html = "<html><body><h3>" + state.root().getJSONObject("config").getString("agent_share_title") + "</h3><p>"
                        + inviter.getString("user_nicename").replace("<", "&lt;") + " 邀请你注册, 邀请码: " + code + "</p></body></html>";
            }
        }
        if (html == null) {
            ApiServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            ApiServer.send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }
}
