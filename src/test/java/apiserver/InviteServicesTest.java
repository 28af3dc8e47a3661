/*
 * Tests the invitation and rank services over real HTTP, against a server the class starts once
 * and stops at the end. Users and coin records are added straight into the live server state with
 * ids of the form 300xx, apart from the seeded users. That data stays for every test of the class,
 * so each test uses its own ids. The helpers build query strings by hand and return only the data
 * object of each answer.
 */
package apiserver;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class InviteServicesTest {

    private static ApiServer sServer;

    @BeforeClass
    public static void start() {
        // Port 0 lets the system pick a free port; getBaseUrl gives the address actually bound.
        sServer = ApiServer.start(0);
    }

    @AfterClass
    public static void stop() {
        sServer.stop();
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(sServer.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JSONObject call(String service, String uid, String token, String more) throws Exception {
        // more is appended as it is, so it must start with '&' and hold only characters that are
        // legal in a URL: nothing is encoded.
        return JSON.parseObject(get("appapi/?service=" + service + "&uid=" + uid + "&token=" + token + more)).getJSONObject("data");
    }

    private static JSONObject user(String id, String inviter, String coin) {
        // Each added user follows the seed pattern: token "t"+id, invite code "1"+id, sex 2.
        // invite_uid links the user to its inviter, and "" means no inviter.
        JSONObject u = JSON.parseObject("{\"id\":\"" + id + "\",\"token\":\"t" + id + "\",\"sex\":2,\"coin\":\"" + coin + "\"}");
        u.put("invite_code", "1" + id);
        u.put("invite_uid", inviter);
        sServer.state().list("users").add(u);
        return u;
    }

    /**
     * Action 6 is a recharge. The test comment below counts action 8 as a task reward, which earns
     * the inviter nothing.
     */
    private static void record(String uid, int action, int coin, long time) {
        sServer.state().list("coin_records").add(JSON.parseObject("{\"uid\":\"" + uid + "\",\"touid\":\"0\",\"type\":1,\"action\":"
                + action + ",\"totalcoin\":\"" + coin + "\",\"addtime\":" + time + "}"));
    }

    @Test
    public void rebatesFollowTheConfiguredRules() throws Exception {
        long now = sServer.state().now();
        user("30001", "", "0");
        user("30002", "30001", "12.5");
        user("30003", "30001", "0");
        user("30004", "30002", "0");
        // Worked numbers at 10%: 30002 recharged 100 + 200 = 300, which gives 30 plus a 50 first
        // prize, so 80. 30003 recharged 60, which gives 6 plus 50, so 56. The sum is 136.00.
        // 30002's first recharge is five days old, so only 30003 counts as recharging first today.
        record("30002", 6, 100, now - 5 * 86400);
        record("30002", 6, 200, now);
        record("30003", 6, 60, now);
        record("30003", 8, 500, now);
        record("30004", 6, 1000, now);
        JSONObject info = call("Agent.getMyShareInfo", "30001", "t30001", "").getJSONArray("info").getJSONObject(0);
        // 30002: 10% of 300 coins + 50 first prize; 30003: 6 + 50 (a task reward is no recharge); only 30003 recharged
        // first today; 30004 is 30002's.
        assertEquals("130001 " + sServer.getBaseUrl() + "invite.html?code=130001 2 1 136.00",
                info.getString("code") + " " + info.getString("share_url") + " " + info.getString("sum_invitation_num")
                        + " " + info.getString("today_first_charge_num") + " " + info.getString("sum_bonus_coin"));
        // The configured rank rewards are passed through: ten weekly entries, and 2000 coins for
        // the first monthly rank.
        assertEquals(10, info.getJSONArray("week_rank_reward").size());
        assertEquals("{\"rank_sort\":1,\"rank_gold\":2000}", info.getJSONArray("month_rank_reward").getString(0));

        // At 20% the sum becomes 60 + 50 + 12 + 50 = 172.00. The rule is restored in finally
        // because every test of the class shares this config.
        sServer.state().root().getJSONObject("config").put("friend_charge_rule", "20%");
        try {
            assertEquals("172.00", call("Agent.getMyShareInfo", "30001", "t30001", "").getJSONArray("info").getJSONObject(0).getString("sum_bonus_coin"));
        } finally {
            sServer.state().root().getJSONObject("config").put("friend_charge_rule", "10%");
        }
        JSONArray rows = call("Agent.getMyShareUserList", "30001", "t30001", "&p=1").getJSONArray("info");
        // 30003 is listed before 30002. 30002's row shows its 80.00 contribution, its 300.00 of
        // recharges, and its 12.5 coins formatted with two decimals.
        assertEquals("30003,30002", rows.getJSONObject(0).getString("uid") + "," + rows.getJSONObject(1).getString("uid"));
        assertEquals("80.00 300.00 12.50 2", rows.getJSONObject(1).getString("contribution") + " " + rows.getJSONObject(1).getString("total_charge")
                + " " + rows.getJSONObject(1).getString("coin") + " " + rows.getJSONObject(1).getString("sex"));
        // Both invitees fit on page 1, so page 2 is empty.
        assertEquals(0, call("Agent.getMyShareUserList", "30001", "t30001", "&p=2").getJSONArray("info").size());
    }

    @Test
    public void inviteBoardRewardIsInviteRankIncome() throws Exception {
        user("30011", "", "0");
        user("30012", "30011", "0");
        // A 5000-coin recharge by its invitee yesterday puts 30011 at the top of yesterday's
        // invite board.
        record("30012", 6, 5000, sServer.state().now() - 86400);
        JSONObject top = call("Rank.inviteList", "30011", "t30011", "&type=yesterday&p=1").getJSONArray("info").getJSONObject(0)
                .getJSONArray("list").getJSONObject(0);
        // The reward is claimed with the rank_reward_id that the board itself returned.
        assertEquals(0, call("Rank.receiveRankGold", "30011", "t30011", "&type=5&rank_type=2&rank_reward_id=" + top.getString("rank_reward_id")).getIntValue("code"));
        JSONObject income = call("User.getLiveIncome", "30011", "t30011", "&type=2").getJSONArray("info").getJSONObject(0);
        // The claim is booked as 1000.00 of live income under key "22"; key "23" stays 0.00.
        assertEquals("1000.00 0.00", income.getString("22") + " " + income.getString("23"));
    }

    @Test
    public void strangersAreRefusedAndUnknownCodesHaveNoPage() throws Exception {
        // A wrong token and an empty uid are both refused with 700. A known user with no invitees
        // gets an empty list.
        assertEquals(700, call("Agent.getMyShareInfo", "10001", "wrong", "").getIntValue("code"));
        assertEquals(700, call("Agent.getMyShareUserList", "", "", "&p=1").getIntValue("code"));
        assertEquals("[]", call("Agent.getMyShareUserList", "10001", "token10001", "&p=1").getString("info"));
        try {
            get("invite.html?code=999");
            throw new AssertionError("page served");
        } catch (FileNotFoundException expected) {
            // 404
        }
    }
}
