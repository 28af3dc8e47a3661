// Part of the small working replacement of the app's API server: the home tab (lists, banners, recommend, greeting).
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class HomeServices {

    static final int PAGE = 10;

    static void register(ApiServer server) {
        server.on("Home.getNew", req -> page(req, list(req, u -> true, "2", Comparator.comparingLong(u -> -u.getLongValue("latest_addtime")))));
        server.on("Home.getForeignUserList", req -> page(req, list(req, u -> u.getIntValue("online") > 0, null,
                Comparator.<JSONObject>comparingInt(u -> -u.getIntValue("online")).thenComparingLong(u -> -u.getLongValue("latest_addtime")))));
        server.on("Home.getActive", req -> page(req, list(req, u -> true, "6", Comparator.comparingLong(u -> -u.getLongValue("votes")))));
        server.on("Home.getHelloList", req -> page(req, list(req, u -> !greeted(req, u), null, Comparator.comparingInt(u -> -u.getIntValue("online")))));
        server.on("Home.getSlide", HomeServices::getSlide);
        server.on("Home.setRecommend", HomeServices::setRecommend);
        server.on("Home.setRecommend2", HomeServices::setRecommend2);
        server.on("Home.daShan", HomeServices::daShan);
    }

    /**
     * The users of the other sex that pass the filter, those the caller put on top of list kind top first (latest top
     * first), then in the list's order. With random=1 each call for page 1 rotates the list one user on, so it shows another
     * batch, whose later pages follow on.
     */
    static List<JSONObject> list(Req req, Predicate<JSONObject> filter, String top, Comparator<JSONObject> order) {
        JSONObject me = req.user();
        JSONObject tops = top == null ? new JSONObject() : recommends(req, top);
        List<JSONObject> list = new ArrayList<>();
        for (Object o : req.state().list("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getIntValue("sex") == 3 - me.getIntValue("sex") && filter.test(u)) {
                list.add(u);
            }
        }
        list.sort(Comparator.<JSONObject>comparingLong(u -> -tops.getLongValue(u.getString("id"))).thenComparing(order));
        if (req.num("random") == 1 && !list.isEmpty()) {
            JSONObject batches = req.state().root().getJSONObject("home_batches");
            int batch = batches.getIntValue(me.getString("id")) + (req.num("p") > 1 ? 0 : 1);
            batches.put(me.getString("id"), batch);
            Collections.rotate(list, -batch % list.size());
        }
        return list;
    }

    /** Page p (from 1) of the list as ChatLiveBean/UserBean records: cover from the avatar, candashan 1 until greeted. */
    static Reply page(Req req, List<JSONObject> list) {
        int from = Math.max(req.num("p") - 1, 0) * PAGE;
        List<JSONObject> info = new ArrayList<>();
        for (JSONObject u : list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()))) {
            JSONObject item = req.pub(u);
            item.put("thumb", item.getString("avatar"));
            item.put("candashan", greeted(req, u) ? 0 : 1);
            info.add(item);
        }
        return Reply.ok("", info);
    }

    static boolean greeted(Req req, JSONObject u) {
        JSONArray done = req.state().root().getJSONObject("dashan").getJSONArray(req.str("uid"));
        return done != null && done.contains(u.getString("id"));
    }

    static JSONObject recommends(Req req, String type) {
        return req.state().root().getJSONObject("home_recommend").getJSONObject(type);
    }

    /** The banners of the data, image and link absolute. */
    private static Object getSlide(Req req) {
        JSONArray slide = new JSONArray();
        for (Object o : req.state().list("home_slides")) {
            slide.add(req.abs((JSONObject) o, "slide_pic", "slide_url"));
        }
        JSONObject info = new JSONObject();
        info.put("slide", slide);
        return Reply.ok("", info);
    }

    /** Params uid, token, type (2 the New list, 6 the Popular list): an anchor puts herself on top of that list. */
    private static Object setRecommend(Req req) {
        JSONObject me = req.user();
        JSONObject tops = recommends(req, req.str("type"));
        if (tops == null) {
            return Reply.fail(1, "参数错误");
        }
        if (me.getIntValue("isauthor_auth") != 1) {
            return Reply.fail(1001, "认证主播才能置顶");
        }
        tops.put(me.getString("id"), req.state().nextId());
        return Reply.ok("置顶成功");
    }

    /** Params uid, token, type: the popup's users of sex type (not the caller), online and on top first. */
    private static Object setRecommend2(Req req) {
        JSONObject me = req.user();
        List<JSONObject> list = new ArrayList<>();
        for (Object o : req.state().list("users")) {
            JSONObject u = (JSONObject) o;
            if (u.getIntValue("sex") == req.num("type") && u != me) {
                list.add(u);
            }
        }
        list.sort(Comparator.<JSONObject>comparingInt(u -> recommends(req, "2").containsKey(u.getString("id"))
                || recommends(req, "6").containsKey(u.getString("id")) ? 0 : 1).thenComparingInt(u -> -u.getIntValue("online")));
        List<JSONObject> info = new ArrayList<>();
        for (JSONObject u : list.subList(0, Math.min(PAGE * 2, list.size()))) {
            info.add(req.pub(u));
        }
        return Reply.ok("", info);
    }

    /**
     * Params uid, token, touid: greets a user once. Answers the user's record with dashan_content, a greeting of the
     * data's "dashan_words" picked at random, which the chat room then sends.
     */
    private static Object daShan(Req req) {
        JSONObject me = req.user();
        JSONObject to = req.state().userById(req.str("touid"));
        if (to == null || to == me) {
            return Reply.fail(1, "用户不存在");
        }
        if (greeted(req, to)) {
            return Reply.fail(1001, "你已经和TA打过招呼了");
        }
        JSONObject dashan = req.state().root().getJSONObject("dashan");
        if (!dashan.containsKey(me.getString("id"))) {
            dashan.put(me.getString("id"), new JSONArray());
        }
        dashan.getJSONArray(me.getString("id")).add(to.getString("id"));
        JSONArray words = req.state().list("dashan_words");
        JSONObject info = req.pub(to);
        info.put("dashan_content", words.getString((int) (Math.random() * words.size())));
        return Reply.ok("", info);
    }
}
