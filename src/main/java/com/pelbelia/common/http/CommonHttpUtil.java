/*
 * Static wrappers, one per server service: each builds a get or post on the HttpClient singleton
 * from a service name and a request name, adds parameters and hands the answer to a callback. Most
 * read uid and token from CommonAppConfig at call time; submitAppSafeCode, getConfig and
 * createVipNewOrder send neither. getConfig, setAttention and setBlack parse info[0] themselves,
 * updating shared config or posting an EventBus event, while the rest pass the raw answer through
 * unparsed.
 */
package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.SpUtil;

public class CommonHttpUtil {

    /**
     * 初始化
     */
    public static void init() {
        // Stores HOST under "referer" in the shared HEADER map; calling it again only overwrites
        // the same key.
        CommonAppConfig.HEADER.put("referer", CommonAppConfig.HOST);
    }

    /**
     * 取消网络请求
     */
    public static void cancel(String tag) {
        // Each request below passes a name such as "getConfig" as the second argument to get or
        // post; cancel hands its tag to the same HttpClient instance.
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 获取搜索码
     */
    public static void getAppSafeCode(HttpCallback callback) {
        // The caller's callback gets the raw answer; nothing is parsed or stored here.
        HttpClient.getInstance().get("Login.getAppSafeCode", "getAppSafeCode")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 提交搜索码
     */
    public static void submitAppSafeCode(String code, HttpCallback callback) {
        // Sends only the code, with no uid or token.
        HttpClient.getInstance().get("Login.submitAppSafeCode", "submitAppSafeCode")
                .params("code", code)
                .execute(callback);
    }

    /**
     * 获取config
     */
    public static void getConfig(final CommonCallback<ConfigBean> commonCallback) {
        HttpClient.getInstance().get("Home.getConfig", "getConfig")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        ConfigBean bean = null;
                        // The length check keeps info[0] from being read when the server sends an
                        // empty array; in that case bean stays null.
                        if (code == 0 && info.length > 0) {
                            bean = JSON.parseObject(info[0], ConfigBean.class);
                            // The parsed bean is stored before the callback below runs, so the
                            // caller can read it from CommonAppConfig there.
                            CommonAppConfig.getInstance().setConfig(bean);
                            // Parses info[0] a second time to read one flag: 1 turns base function
                            // mode on, and anything else, including a missing key read as 0, turns
                            // it off.
                            CommonAppConfig.getInstance().setBaseFunctionMode(JSON.parseObject(info[0]).getIntValue("base_function_switch") == 1);
                            // The raw JSON text, not the bean, is kept under the "config" key.
                            SpUtil.getInstance().setStringValue("config", info[0]);
                        }
                        // On a nonzero code or empty info the callback gets null, the same as in
                        // onError.
                        if (commonCallback != null) {
                            commonCallback.callback(bean);
                        }
                    }

                    @Override
                    public void onError() {
                        if (commonCallback != null) {
                            commonCallback.callback(null);
                        }
                    }
                });
    }

    /**
     * 用户主页信息
     */
    public static void getUserHome(String touid, HttpCallback callback) {
        HttpClient.getInstance().get("User.getUserHome", "getUserHome")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 关注或取消关注, 结果 1 为已关注, 并发出 FollowEvent
     */
    public static void setAttention(final String touid, final CommonCallback<Integer> callback) {
        HttpClient.getInstance().get("User.setAttent", "setAttention")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // On failure only msg is shown; no event is posted and the callback is not
                        // called, so the caller gets no answer.
                        if (code != 0 || info.length == 0) {
                            com.pelbelia.common.utils.ToastUtil.show(msg);
                            return;
                        }
                        // A missing isattent key reads as 0.
                        int isAttention = JSON.parseObject(info[0]).getIntValue("isattent");
                        // Every subscriber gets the new state with the uid, and then the same
                        // value goes to the callback.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelbelia.common.event.FollowEvent(touid, isAttention));
                        if (callback != null) {
                            callback.callback(isAttention);
                        }
                    }
                });
    }

    /**
     * 拉黑或取消拉黑, 成功时发出 BlackEvent
     */
    public static void setBlack(final String touid) {
        HttpClient.getInstance().get("User.setBlack", "setBlack")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // The event is posted only on success, but msg is shown either way.
                        if (code == 0 && info.length > 0) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelbelia.common.event.BlackEvent(touid, JSON.parseObject(info[0]).getIntValue("isblack")));
                        }
                        com.pelbelia.common.utils.ToastUtil.show(msg);
                    }
                });
    }

    /**
     * 守护礼物及其价格
     */
    public static void getGuardGift(HttpCallback callback) {
        HttpClient.getInstance().get("Guard.getGuardGift", "getGuardGift")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 购买守护: count 份守护礼物 giftId
     */
    public static void buyGuard(String touid, int count, int giftId, HttpCallback callback) {
        // count and giftId are sent as given, with no range check here.
        HttpClient.getInstance().get("Guard.buyGuard", "buyGuard")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("count", count)
                .params("giftid", giftId)
                .execute(callback);
    }

    /**
     * 创建VIP订单, url 为 service 及其参数
     */
    public static void createVipNewOrder(String url, HttpCallback callback) {
        // url is the whole request, with no uid or token added, so any parameters must already be
        // in it; unlike every other call here, it is sent by post.
        HttpClient.getInstance().post(url, "createVipNewOrder")
                .execute(callback);
    }

    /**
     * 收益统计, type 1 昨日 2 今日 3 本周 4 本月
     */
    public static void getLiveIncome(int type, HttpCallback callback) {
        // type is sent unchecked; a value outside 1 to 4 goes to the server as it is.
        HttpClient.getInstance().get("User.getLiveIncome", "getLiveIncome")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .execute(callback);
    }

    /**
     * 邀请收益统计, type 1 昨日 2 今日 3 本周 4 本月
     */
    public static void getUserIncome(int type, HttpCallback callback) {
        // Same parameters as getLiveIncome, sent to a different service.
        HttpClient.getInstance().get("User.getUserIncome", "getUserIncome")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .execute(callback);
    }

    /**
     * 获取上传凭证, ext 为文件后缀
     */
    public static void getOssInfoV2(String ext, HttpCallback callback) {
        // ext is passed unchanged, so whether it has a leading dot is up to the caller.
        HttpClient.getInstance().get("Upload.getOssInfoV2", "getOssInfoV2")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("ext", ext)
                .execute(callback);
    }

    /**
     * 通话中对方的金币余额
     */
    public static void getUserCoin(String touid, String showid, HttpCallback callback) {
        // Both ids are sent as given, along with the caller's own uid and token.
        HttpClient.getInstance().get("Live.getUserCoin", "getUserCoin")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("showid", showid)
                .execute(callback);
    }

    /**
     * 我的打招呼
     */
    public static void getUserWordRecord(int p, HttpCallback callback) {
        // p is sent unchanged as the page number.
        HttpClient.getInstance().get("User.getUserWordRecord", "getUserWordRecord")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 推荐的打招呼, 每次随机一批
     */
    public static void getRandomSayhi(HttpCallback callback) {
        // Sends no page number, unlike getUserWordRecord.
        HttpClient.getInstance().get("User.getRandomSayhi", "getRandomSayhi")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 我的通话记录, info[0].list
     */
    public static void getUserConversation(int p, HttpCallback callback) {
        // The caller parses info[0] itself; nothing here reads it.
        HttpClient.getInstance().get("User.getUserConversation", "getUserConversation")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 礼物列表: id, name, thumb, needcoin
     */
    public static void getGiftList(HttpCallback callback) {
        // The caller parses the fields from info; nothing is cached here.
        HttpClient.getInstance().get("Gift.getGiftList", "getGiftList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 赠送礼物, info[0].coin 剩余金币
     */
    public static void sendGift(String touid, String giftid, HttpCallback callback) {
        // giftid is a string here, while buyGuard takes an int giftId.
        HttpClient.getInstance().get("Gift.sendGift", "sendGift")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("giftid", giftid)
                .execute(callback);
    }
}
