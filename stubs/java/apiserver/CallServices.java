// Part of the small working replacement of the app's API server: one-to-one calls (start, hang up, the caller's coins).
package apiserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Calls ("calls") are {showid, uid caller, liveuid anchor, type 1 video / 2 voice, price per minute, starttime, endtime,
 * total}. Hanging up moves price coins per started minute (at most what the caller has) from the caller's coin to the
 * anchor's votes, adds a coin record for each (action 1) and one "call_records" entry both users' call lists read.
 */
public class CallServices {

    static void register(ApiServer server) {
        server.on("Live.chatAudToAncStart", CallServices::start);
        server.on("Live.chatHangup", CallServices::hangup);
        server.on("Live.getUserCoin", CallServices::userCoin);
    }

    /** Params liveuid, type: checks the anchor's switches and that the caller has a minute's coins. */
    private static Object start(Req req) {
        JSONObject user = req.user();
        JSONObject anchor = req.state().userById(req.str("liveuid"));
        int type = req.num("type");
        if (anchor == null || anchor == user || (type != 1 && type != 2)) {
            return Reply.fail(1001, "参数错误");
        }
        if (anchor.getIntValue(type == 1 ? "isvideo" : "isvoice") != 1) {
            return Reply.fail(1002, type == 1 ? "对方已关闭视频通话" : "对方已关闭语音通话");
        }
        if (anchor.getIntValue("isdisturb") == 1) {
            return Reply.fail(1003, "对方开启了勿扰模式");
        }
        long price = anchor.getLongValue("video_value");
        if (user.getLongValue("coin") < price) {
            return Reply.fail(1004, "余额不足，请先充值");
        }
        JSONObject call = new JSONObject(true);
        call.put("showid", String.valueOf(req.state().nextId()));
        call.put("uid", user.getString("id"));
        call.put("liveuid", anchor.getString("id"));
        call.put("type", type);
        call.put("price", price);
        call.put("starttime", req.state().now());
        req.state().list("calls").add(call);
        return Reply.ok("", call);
    }

    /** The call showid the requesting user takes part in. */
    private static JSONObject call(Req req, String uid) {
        JSONObject call = req.state().find("calls", "showid", req.str("showid"));
        if (call == null || !uid.equals(call.getString("uid")) && !uid.equals(call.getString("liveuid"))) {
            throw Reply.fail(1001, "通话不存在").error();
        }
        return call;
    }

    /** Param showid: either party ends the call; the second hang-up answers the same settlement. */
    private static Object hangup(Req req) {
        JSONObject call = call(req, req.user().getString("id"));
        if (!call.containsKey("endtime")) {
            State state = req.state();
            JSONObject caller = state.userById(call.getString("uid"));
            JSONObject anchor = state.userById(call.getString("liveuid"));
            long end = state.now();
            long total = Math.min(minutes(call.getLongValue("starttime"), end) * call.getLongValue("price"), caller.getLongValue("coin"));
            MeServices.pay(state, caller, anchor, 1, total);
            call.put("endtime", end);
            call.put("total", total);
            JSONObject record = new JSONObject(true);
            record.put("id", "c" + call.getString("showid"));
            for (String key : new String[]{"uid", "liveuid", "type", "starttime", "endtime", "total"}) {
                record.put(key, call.get(key));
            }
            state.list("call_records").add(record);
        }
        return Reply.ok("通话结束，共" + call.getLongValue("total") + "金币", call);
    }

    /** The minutes a call from start to end is billed: each started minute, at least one. */
    static long minutes(long start, long end) {
        return Math.max(1, (end - start + 59) / 60);
    }

    /** Params touid, showid: the other party's coins, for the parties of the call. */
    private static Object userCoin(Req req) {
        JSONObject call = call(req, req.user().getString("id"));
        JSONObject other = req.state().userById(req.str("touid"));
        if (other == null || !other.getString("id").equals(call.getString("uid")) && !other.getString("id").equals(call.getString("liveuid"))) {
            return Reply.fail(1001, "通话不存在");
        }
        JSONObject info = new JSONObject();
        info.put("coin", other.getString("coin"));
        return Reply.ok("", info);
    }
}
