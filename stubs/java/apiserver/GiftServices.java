// Part of the small working replacement of the app's API server: gifts sent from the chat room.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Gifts ("gifts") are {id, name, thumb, needcoin}. Sending one moves needcoin coins from the sender's coin to the
 * receiver's votes, adds a coin record for each (action 2) and counts the gift in the receiver's gift wall
 * (user_homes[touid].gift_list, which User.getGiftCab reads).
 */
public class GiftServices {

    static void register(ApiServer server) {
        server.on("Gift.getGiftList", GiftServices::getGiftList);
        server.on("Gift.sendGift", GiftServices::sendGift);
    }

    /** Params uid, token: the gifts with their prices. */
    private static Object getGiftList(Req req) {
        req.user();
        JSONArray list = new JSONArray();
        for (Object gift : req.state().list("gifts")) {
            list.add(req.abs((JSONObject) gift, "thumb"));
        }
        return Reply.ok("", list);
    }

    /** Params uid, token, touid, giftid: info[0].coin is the sender's coins left. */
    private static Object sendGift(Req req) {
        JSONObject me = req.user();
        JSONObject to = req.state().userById(req.str("touid"));
        JSONObject gift = req.state().find("gifts", "id", req.str("giftid"));
        if (to == null || to == me || gift == null) {
            return Reply.fail(1001, "参数错误");
        }
        long cost = gift.getLongValue("needcoin");
        if (me.getLongValue("coin") < cost) {
            return Reply.fail(1003, "余额不足");
        }
        MeServices.pay(req.state(), me, to, 2, cost);
        JSONObject home = UserHomeServices.map(req, "user_homes", to.getString("id"));
        JSONArray wall = home.getJSONArray("gift_list");
        if (wall == null) {
            home.put("gift_list", wall = new JSONArray());
        }
        JSONObject row = null;
        for (Object o : wall) {
            row = gift.getString("id").equals(((JSONObject) o).getString("id")) ? (JSONObject) o : row;
        }
        if (row == null) {
            wall.add(row = new JSONObject(true).fluentPut("id", gift.get("id")).fluentPut("name", gift.get("name"))
                    .fluentPut("thumb", gift.get("thumb")));
        }
        row.put("count", row.getIntValue("count") + 1);
        JSONObject info = new JSONObject();
        info.put("coin", me.getString("coin"));
        return Reply.ok("赠送成功", info);
    }
}
