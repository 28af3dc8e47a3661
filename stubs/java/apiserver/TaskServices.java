// Part of the small working replacement of the app's API server: tasks and their rewards, daily sign-in, the lucky wheel and posts.
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Random;

/**
 * Data: "video_tasks" [{id, minute, vote}], "promotion_tasks" [{id, kind, terms, coin, description}], "reward_tasks"
 * [{title, description, rewards [{taskId, kind, terms, coin, description}]}]. A task is done when the user's progress of
 * its kind reaches terms: call sums the minutes (as CallServices bills them) of the video "call_records" where the user
 * is the anchor, recharge the coins of the user's recharge coin records (action 6), invite counts the users whose
 * invite_uid is the user, invite_recharge those of them who recharged.
 * "task_claims" {uid: {task: time}} holds the rewards paid. Sign-in: config bonus_switch, "bonus_list" [{day, coin}],
 * "signins" {uid: {last, count}}. Wheel: config prize_cost, "prizes" [{id, name, image, coin, weight}], "prize_rules",
 * "prize_records" {uid: [{id, name, coin, addtime}]}. Daily tasks: "daily_tasks" [{id, name, coin}], each done today by
 * the user's state (daily_signin: signed in, publish_dynamic: a post, video_call / voice_call: a call of type 1 / 2).
 * Each payment and cost leaves its coin record (see MeServices): claims action 8, the wheel action 9, sign-in action 11.
 */
public class TaskServices {

    private static final Random RANDOM = new SecureRandom();

    static void register(ApiServer server) {
        server.on("Task.getVideoTaskList", TaskServices::getVideoTaskList);
        server.on("Task.getPromotionTaskList", TaskServices::getPromotionTaskList);
        server.on("Task.receiveTaskReward", TaskServices::receiveTaskReward);
        server.on("Task.getTaskList", TaskServices::getTaskList);
        server.on("User.getTaskRewardList", TaskServices::getTaskRewardList);
        server.on("User.receiveTaskRewardNew", TaskServices::receiveTaskRewardNew);
        server.on("Task.getBonus", TaskServices::getBonus);
        server.on("Task.signIn", TaskServices::signIn);
        server.on("Lucky.getSystemPrizesList", TaskServices::getSystemPrizesList);
        server.on("Lucky.drawPrize", TaskServices::drawPrize);
        server.on("Lucky.getPrizeRecords", TaskServices::getPrizeRecords);
        server.on("Dynamic.setDynamic", TaskServices::setDynamic);
    }

    /** Params uid, token: the video-call tasks [{id, minute, vote, status}] (status 0 to do, 1 claimable, 2 claimed). */
    private static Object getVideoTaskList(Req req) {
        JSONObject user = req.user();
        JSONArray list = new JSONArray();
        for (Object o : req.state().list("video_tasks")) {
            JSONObject task = (JSONObject) ((JSONObject) o).clone();
            task.put("status", status(req, user, "video_call:" + task.getString("id"), "call", task.getDoubleValue("minute")));
            list.add(task);
        }
        return Reply.ok("", list);
    }

    /** Params uid, token: the promotion tasks [{id, terms, coin, description, status}]. */
    private static Object getPromotionTaskList(Req req) {
        JSONObject user = req.user();
        JSONArray list = new JSONArray();
        for (Object o : req.state().list("promotion_tasks")) {
            JSONObject task = (JSONObject) ((JSONObject) o).clone();
            task.put("status", status(req, user, "promotion_task:" + task.getString("id"), task.getString("kind"), task.getDoubleValue("terms")));
            list.add(task);
        }
        return Reply.ok("", list);
    }

    /** Params uid, token, task_type (video_call: paid in votes, promotion_task, daily_task: in coins), activity_id: pays a done task once (a daily one once a day). */
    private static Object receiveTaskReward(Req req) {
        JSONObject user = req.user();
        String type = req.str("task_type");
        if ("daily_task".equals(type)) {
            return receiveDailyReward(req, user);
        }
        boolean video = "video_call".equals(type);
        JSONObject task = video || "promotion_task".equals(type)
                ? req.state().find(video ? "video_tasks" : "promotion_tasks", "id", req.str("activity_id")) : null;
        if (task == null) {
            return Reply.fail(1001, "任务不存在");
        }
        return video ? claim(req, user, type + ":" + task.getString("id"), "call", task.getDoubleValue("minute"), "votes", task.getIntValue("vote"))
                : claim(req, user, type + ":" + task.getString("id"), task.getString("kind"), task.getDoubleValue("terms"), "coin", task.getIntValue("coin"));
    }

    /** Params uid, token: the daily tasks [{id, name, reward, done}]; done 0 to do, 1 done today and not claimed, 2 claimed today. */
    private static Object getTaskList(Req req) {
        JSONObject user = req.user();
        JSONArray list = new JSONArray();
        for (Object o : req.state().list("daily_tasks")) {
            JSONObject task = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("id", task.getString("id"));
            row.put("name", task.getString("name"));
            row.put("reward", "+" + task.getIntValue("coin") + config(req).getString("name_coin"));
            row.put("done", map(req, "task_claims", user.getString("id")).containsKey(dailyKey(task))
                    ? 2 : doneToday(req, user.getString("id"), task.getString("id")) ? 1 : 0);
            list.add(row);
        }
        return Reply.ok("", list);
    }

    private static Object receiveDailyReward(Req req, JSONObject user) {
        JSONObject task = req.state().find("daily_tasks", "id", req.str("activity_id"));
        if (task == null) {
            return Reply.fail(1001, "任务不存在");
        }
        if (!doneToday(req, user.getString("id"), task.getString("id"))) {
            return Reply.fail(1002, "任务未完成");
        }
        // Done is checked above, so claim() is given no terms of progress to check.
        return claim(req, user, dailyKey(task), "daily", 0, "coin", task.getIntValue("coin"));
    }

    private static String dailyKey(JSONObject task) {
        return "daily_task:" + task.getString("id") + ":" + LocalDate.now();
    }

    /** Whether the user did the daily task today, by the state the task center's routes lead to. */
    private static boolean doneToday(Req req, String uid, String id) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        switch (id) {
            case "daily_signin":
                return LocalDate.now().toString().equals(map(req, "signins", uid).getString("last"));
            case "publish_dynamic":
                JSONArray posts = map(req, "user_homes", uid).getJSONArray("dynamics");
                return posts != null && posts.stream().anyMatch(p -> ((JSONObject) p).getLongValue("addtime") >= today);
            case "video_call":
            case "voice_call":
                int type = "video_call".equals(id) ? 1 : 2;
                return req.state().list("call_records").stream().map(o -> (JSONObject) o).anyMatch(c -> c.getIntValue("type") == type
                        && c.getLongValue("starttime") >= today && (uid.equals(c.getString("uid")) || uid.equals(c.getString("liveuid"))));
            default:
                return false;
        }
    }

    /** Params uid, token: info[0].list = {userBalance (coins), taskLists [{title, description, rewards [{taskId, reward, description, status}]}]}. */
    private static Object getTaskRewardList(Req req) {
        JSONObject user = req.user();
        JSONArray groups = new JSONArray();
        for (Object g : req.state().list("reward_tasks")) {
            JSONObject group = (JSONObject) ((JSONObject) g).clone();
            JSONArray rewards = new JSONArray();
            for (Object o : group.getJSONArray("rewards")) {
                JSONObject task = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("taskId", task.getIntValue("taskId"));
                row.put("reward", "+" + task.getIntValue("coin") + config(req).getString("name_coin"));
                row.put("description", task.getString("description"));
                row.put("status", status(req, user, "reward:" + task.getString("taskId"), task.getString("kind"), task.getDoubleValue("terms")));
                rewards.add(row);
            }
            group.put("rewards", rewards);
            groups.add(group);
        }
        JSONObject list = new JSONObject(true);
        list.put("userBalance", user.getString("coin"));
        list.put("taskLists", groups);
        JSONObject info = new JSONObject();
        info.put("list", list);
        return Reply.ok("", info);
    }

    /** Params uid, token, taskId: pays a done reward task once in coins; info[0] = {code: 0, msg}. */
    private static Object receiveTaskRewardNew(Req req) {
        JSONObject user = req.user();
        for (Object g : req.state().list("reward_tasks")) {
            for (Object o : ((JSONObject) g).getJSONArray("rewards")) {
                JSONObject task = (JSONObject) o;
                if (task.getString("taskId").equals(req.str("taskId"))) {
                    Reply reply = claim(req, user, "reward:" + req.str("taskId"), task.getString("kind"), task.getDoubleValue("terms"), "coin", task.getIntValue("coin"));
                    JSONObject info = new JSONObject();
                    info.put("code", reply.code);
                    info.put("msg", reply.msg);
                    return reply.with(info);
                }
            }
        }
        return Reply.fail(1001, "任务不存在");
    }

    /** Params uid, token: {bonus_switch, bonus_day (today's day to sign, 0 when signed), count_day, bonus_list}. */
    private static Object getBonus(Req req) {
        JSONObject sign = map(req, "signins", req.user().getString("id"));
        String last = sign.getString("last");
        boolean today = LocalDate.now().toString().equals(last);
        int count = today || LocalDate.now().minusDays(1).toString().equals(last) ? sign.getIntValue("count") : 0;
        JSONArray days = req.state().list("bonus_list");
        JSONObject info = new JSONObject(true);
        info.put("bonus_switch", config(req).getIntValue("bonus_switch"));
        info.put("bonus_day", today ? 0 : count % days.size() + 1);
        info.put("count_day", String.valueOf(count));
        info.put("bonus_list", days);
        return Reply.ok("", info);
    }

    /** Params uid, token: signs in for today once and pays the day's bonus in coins; days run on while signed daily. */
    private static Object signIn(Req req) {
        JSONObject user = req.user();
        JSONObject sign = map(req, "signins", user.getString("id"));
        String last = sign.getString("last");
        if (config(req).getIntValue("bonus_switch") == 0) {
            return Reply.fail(1001, "签到未开启");
        }
        if (LocalDate.now().toString().equals(last)) {
            return Reply.fail(1002, "今天已签到");
        }
        int count = LocalDate.now().minusDays(1).toString().equals(last) ? sign.getIntValue("count") + 1 : 1;
        JSONArray days = req.state().list("bonus_list");
        int coin = days.getJSONObject((count - 1) % days.size()).getIntValue("coin");
        sign.put("last", LocalDate.now().toString());
        sign.put("count", count);
        user.put("coin", String.valueOf(user.getLongValue("coin") + coin));
        MeServices.addRecord(req.state(), user.getString("id"), "0", 1, 11, coin);
        return Reply.ok("签到成功，获得" + coin + config(req).getString("name_coin"));
    }

    /** Params uid, token: {list [{id, name, image}], rules (lines joined by a literal backslash-n)}. */
    private static Object getSystemPrizesList(Req req) {
        req.user();
        JSONArray list = new JSONArray();
        for (Object o : req.state().list("prizes")) {
            JSONObject prize = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("id", prize.getIntValue("id"));
            row.put("name", prize.getString("name"));
            row.put("image", req.url(prize.getString("image")));
            list.add(row);
        }
        JSONObject info = new JSONObject(true);
        info.put("list", list);
        info.put("rules", "每次抽奖消耗" + config(req).getIntValue("prize_cost") + config(req).getString("name_coin") + "\\n"
                + req.state().root().getString("prize_rules"));
        return Reply.ok("", info);
    }

    /** Params uid, token: takes config prize_cost coins, draws a prize at random by weight, pays and records it; info[0] = {id, name}. */
    private static Object drawPrize(Req req) {
        JSONObject user = req.user();
        int cost = config(req).getIntValue("prize_cost");
        if (user.getLongValue("coin") < cost) {
            return Reply.fail(1001, "余额不足");
        }
        JSONArray prizes = req.state().list("prizes");
        int r = RANDOM.nextInt(prizes.stream().mapToInt(p -> ((JSONObject) p).getIntValue("weight")).sum());
        JSONObject prize = null;
        for (int i = 0; r >= 0; i++) {
            prize = prizes.getJSONObject(i);
            r -= prize.getIntValue("weight");
        }
        user.put("coin", String.valueOf(user.getLongValue("coin") - cost + prize.getIntValue("coin")));
        MeServices.addRecord(req.state(), user.getString("id"), "0", 0, 9, cost);
        if (prize.getIntValue("coin") > 0) {
            MeServices.addRecord(req.state(), user.getString("id"), "0", 1, 9, prize.getIntValue("coin"));
        }
        JSONObject record = new JSONObject(true);
        record.put("id", prize.getIntValue("id"));
        record.put("name", prize.getString("name"));
        record.put("coin", prize.getIntValue("coin"));
        record.put("addtime", req.state().now());
        records(req, "prize_records", user.getString("id")).add(record);
        JSONObject info = new JSONObject(true);
        info.put("id", record.get("id"));
        info.put("name", record.get("name"));
        return Reply.ok("", info);
    }

    /** Params uid, token, touid: touid's wins, newest first, each as touid's public record with content "prize  time". */
    private static Object getPrizeRecords(Req req) {
        req.user();
        JSONObject touser = req.state().userById(req.str("touid"));
        if (touser == null) {
            return Reply.fail(1001, "用户不存在");
        }
        JSONArray list = new JSONArray();
        for (Object o : records(req, "prize_records", touser.getString("id"))) {
            JSONObject record = (JSONObject) o;
            if (record.getIntValue("coin") > 0) {
                JSONObject row = req.pub(touser);
                row.put("content", record.getString("name") + "  "
                        + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.getLongValue("addtime") * 1000)));
                list.add(0, row);
            }
        }
        return Reply.ok("", list);
    }

    /** Params uid, token, title, thumbs (uploaded keys, comma separated): a new post, first of "user_homes".uid.dynamics. */
    private static Object setDynamic(Req req) {
        JSONObject user = req.user();
        JSONArray thumbs = new JSONArray();
        for (String key : req.str("thumbs").split(",")) {
            if (!key.isEmpty() && !req.state().hasFile(key)) {
                return Reply.fail(1002, "图片上传失败");
            } else if (!key.isEmpty()) {
                thumbs.add(key);
            }
        }
        String title = req.str("title").trim();
        if (title.isEmpty() && thumbs.isEmpty()) {
            return Reply.fail(1001, "请输入内容或添加图片");
        }
        JSONObject post = new JSONObject(true);
        post.put("type", thumbs.isEmpty() ? 0 : 1);
        post.put("title", title);
        post.put("thumbs", thumbs);
        post.put("addtime", req.state().now());
        JSONObject home = map(req, "user_homes", user.getString("id"));
        if (home.getJSONArray("dynamics") == null) {
            home.put("dynamics", new JSONArray());
        }
        home.getJSONArray("dynamics").add(0, post);
        return Reply.ok("发布成功");
    }

    /** Pays amount into the user's field once per task key, when the user's progress of kind reaches terms. */
    private static Reply claim(Req req, JSONObject user, String key, String kind, double terms, String field, int amount) {
        JSONObject claims = map(req, "task_claims", user.getString("id"));
        if (claims.containsKey(key)) {
            return Reply.fail(1003, "奖励已领取");
        }
        if (progress(req, user.getString("id"), kind) < terms) {
            return Reply.fail(1002, "任务未完成");
        }
        claims.put(key, req.state().now());
        user.put(field, String.valueOf(user.getLongValue(field) + amount));
        MeServices.addRecord(req.state(), user.getString("id"), "0", 1, 8, amount).put("income", "votes".equals(field) ? "29" : "28");
        return Reply.ok("领取成功，获得" + amount + config(req).getString("coin".equals(field) ? "name_coin" : "name_votes"));
    }

    private static int status(Req req, JSONObject user, String key, String kind, double terms) {
        return map(req, "task_claims", user.getString("id")).containsKey(key) ? 2 : progress(req, user.getString("id"), kind) >= terms ? 1 : 0;
    }

    private static double progress(Req req, String uid, String kind) {
        if (kind.startsWith("invite")) {
            int count = 0;
            for (Object o : req.state().list("users")) {
                JSONObject u = (JSONObject) o;
                if (uid.equals(u.getString("invite_uid")) && (kind.equals("invite") || progress(req, u.getString("id"), "recharge") > 0)) {
                    count++;
                }
            }
            return count;
        }
        double sum = 0;
        for (Object o : req.state().list(kind.equals("call") ? "call_records" : "coin_records")) {
            JSONObject r = (JSONObject) o;
            if (kind.equals("call") && uid.equals(r.getString("liveuid")) && r.getIntValue("type") == 1) {
                sum += CallServices.minutes(r.getLongValue("starttime"), r.getLongValue("endtime"));
            } else if (kind.equals("recharge") && uid.equals(r.getString("uid")) && r.getIntValue("action") == 6) {
                sum += r.getDoubleValue("totalcoin");
            }
        }
        return sum;
    }

    private static JSONObject config(Req req) {
        return req.state().root().getJSONObject("config");
    }

    /** The object under top-level key and id, both created when missing. */
    private static JSONObject map(Req req, String key, String id) {
        JSONObject top = req.state().root().getJSONObject(key);
        if (top == null) {
            req.state().root().put(key, top = new JSONObject(true));
        }
        if (top.getJSONObject(id) == null) {
            top.put(id, new JSONObject(true));
        }
        return top.getJSONObject(id);
    }

    /** The list under top-level key and id, both created when missing. */
    private static JSONArray records(Req req, String key, String id) {
        JSONObject top = req.state().root().getJSONObject(key);
        if (top == null) {
            req.state().root().put(key, top = new JSONObject(true));
        }
        if (top.getJSONArray(id) == null) {
            top.put(id, new JSONArray());
        }
        return top.getJSONArray(id);
    }
}
