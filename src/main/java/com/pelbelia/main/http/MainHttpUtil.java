/*
 * Static helpers send the main module's server calls through the shared HttpClient singleton. Each
 * method builds a GET request from a service name and a tag, adds parameters, and hands the
 * caller's HttpCallback to execute. Only publishing a dynamic uses POST. Most calls first attach
 * the current uid and token, which are read from CommonAppConfig at call time, either inline or
 * through the taskGet and rankList helpers. Only getBaseInfo handles a response itself: it caches
 * the user into CommonAppConfig and SpUtil before reporting back. The class keeps no state of its
 * own.
 */
package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.GetRequest;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.bean.GeetestValidateResult;

public class MainHttpUtil {

    /**
     * 取消网络请求
     */
    public static void cancel(String tag) {
        // Tag strings are the second argument of each get or post below, and several are shared.
        // For example, "setLoginInfo" is used by loginV2, oneKeyLogin and loginPasswordV2, and
        // "getTaskList" by all three task lists, so one tag can name more than one request.
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 登录页提示
     */
    public static void getLoginInfo(HttpCallback callback) {
        // Sends no uid or token, so it can be called before anyone is logged in.
        HttpClient.getInstance().get("Login.getLoginInfo", "getLoginInfo")
                .execute(callback);
    }

    /**
     * 获取当前登录用户的信息
     */
    public static void getBaseInfo(CommonCallback<Object[]> commonCallback) {
        // Reads uid and token when called, so a fresh login is picked up without any extra step.
        getBaseInfo(CommonAppConfig.getInstance().getUid(), CommonAppConfig.getInstance().getToken(), commonCallback);
    }

    /**
     * 获取用户信息, info[0] 为用户, 其中 list 为我的页面菜单
     */
    public static void getBaseInfo(String uid, String token, final CommonCallback<Object[]> commonCallback) {
        HttpClient.getInstance().get("User.getBaseInfo", "getBaseInfo")
                .params("uid", uid)
                .params("token", token)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Stays null unless the response is a success with at least one info
                        // entry, so callers can test element 0 for null to detect failure.
                        UserBean bean = null;
                        // The length check guards info[0]. A non-zero code skips every cache
                        // write, so the stored user from an earlier success is left unchanged.
                        if (code == 0 && info.length > 0) {
                            // The payload is parsed once and reused, both for the bean and for the
                            // extra fields the bean does not carry.
                            JSONObject obj = JSON.parseObject(info[0]);
                            bean = JSON.toJavaObject(obj, UserBean.class);
                            CommonAppConfig appConfig = CommonAppConfig.getInstance();
                            appConfig.setUserBean(bean);
                            appConfig.setUserItemList(obj.getString("list"));
                            // fastjson's getIntValue yields 0 when "teenager" is missing, so an
                            // absent field stores 0 rather than failing.
                            appConfig.setIsState(obj.getIntValue("teenager"));
                            // Keeps the raw JSON string under "userInfo", apart from the parsed
                            // copy held in CommonAppConfig.
                            SpUtil.getInstance().setStringValue("userInfo", info[0]);
                        }
                        // The callback gets a one-element array in both outcomes: {bean} after
                        // success, or {null} when code or info did not qualify.
                        if (commonCallback != null) {
                            commonCallback.callback(new Object[]{bean});
                        }
                    }

                    @Override
                    public boolean isUseLoginInvalid() {
                        return false;
                    }

                    @Override
                    public void onError() {
                        // Errors are reported the same way as an empty result, {null}, so callers
                        // need a single null check.
                        if (commonCallback != null) {
                            commonCallback.callback(new Object[]{null});
                        }
                    }
                });
    }

    /**
     * 获取登录验证码, result 为极验结果(可为空)
     */
    public static void getLoginCodeV2(String phone, String countryCode, GeetestValidateResult result, HttpCallback callback) {
        // The captcha fields are attached before the phone fields; when result is null the request
        // goes out without them.
        withCaptcha(HttpClient.getInstance().get("Login.getLoginCodeV2", "getLoginCode"), result)
                .params("mobile", phone)
                .params("country_code", countryCode)
                .execute(callback);
    }

    /**
     * 手机号验证码登录
     */
    public static void loginV2(String phone, String code, String countryCode, String inviteCode, HttpCallback callback) {
        // Shares the "setLoginInfo" tag with oneKeyLogin and loginPasswordV2, so cancelling that
        // tag covers all three login paths.
        HttpClient.getInstance().get("Login.loginV2", "setLoginInfo")
                .params("mobile", phone)
                .params("code", code)
                .params("country_code", countryCode)
                .params("invite_code", inviteCode)
                .execute(callback);
    }

    /**
     * 一键登录: 用极光认证的 loginToken 换取登录信息, 回调同 loginV2
     */
    public static void oneKeyLogin(String loginToken, String inviteCode, HttpCallback callback) {
        // Sends only the login token and invite code; no phone or country code goes with it.
        HttpClient.getInstance().get("Login.oneKeyLogin", "setLoginInfo")
                .params("login_token", loginToken)
                .params("invite_code", inviteCode)
                .execute(callback);
    }

    /**
     * 手机号密码登录
     */
    public static void loginPasswordV2(String phone, String password, String countryCode, GeetestValidateResult result, HttpCallback callback) {
        // The password goes in the query parameter "pwd" of a GET request, the same as in
        // resetLoginPassword.
        withCaptcha(HttpClient.getInstance().get("Login.loginPasswordV2", "setLoginInfo"), result)
                .params("mobile", phone)
                .params("pwd", password)
                .params("country_code", countryCode)
                .execute(callback);
    }

    /**
     * 重置登录密码
     */
    public static void resetLoginPassword(String phone, String password, String countryCode, String code, HttpCallback callback) {
        // No captcha is attached here; the SMS code passed in as "code" goes with the new
        // password.
        HttpClient.getInstance().get("Login.resetLoginPassword", "resetLoginPassword")
                .params("mobile", phone)
                .params("pwd", password)
                .params("country_code", countryCode)
                .params("code", code)
                .execute(callback);
    }

    /**
     * Adds the four Geetest result fields to the request and returns the same object, so the
     * caller can keep chaining params.
     */
    private static GetRequest<JsonBean> withCaptcha(GetRequest<JsonBean> request, GeetestValidateResult result) {
        // A null result leaves the request untouched, which lets the code and password login paths
        // run without a captcha.
        if (result != null) {
            request.params("lot_number", result.getLotNumber())
                    .params("captcha_output", result.getCaptchaOutput())
                    .params("pass_token", result.getPassToken())
                    .params("gen_time", result.getGenTime());
        }
        return request;
    }

    /**
     * Success means code 0 and nothing else; the message is not looked at.
     */
    public static boolean isLoginGetCodeSuccess(int code) {
        return code == 0;
    }

    /**
     * Ignores code and returns the server message unchanged, so the same text is shown on success
     * and on failure.
     */
    public static String getLoginGetCodeToastMsg(int code, String msg) {
        return msg;
    }

    /**
     * Ignores msg; the countdown starts exactly when code is 0, the same test as
     * isLoginGetCodeSuccess.
     */
    public static boolean shouldStartLoginCodeCountdown(int code, String msg) {
        return code == 0;
    }

    /**
     * 完善资料: 昵称和性别
     */
    public static void setProfile(String nickname, int sex, HttpCallback callback) {
        // sex is sent as a plain int; its values are defined by the server.
        HttpClient.getInstance().get("User.setProfile", "setProfile")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("user_nicename", nickname)
                .params("sex", sex)
                .execute(callback);
    }

    /**
     * 用户的守护列表, info[0].list
     */
    public static void getUserGuardList(String touid, int p, HttpCallback callback) {
        // p is the page number. The caller's uid and token go with touid, so the server knows both
        // the viewer and the owner.
        HttpClient.getInstance().get("User.getUserGuardList", "getUserGuardList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 我的粉丝
     */
    public static void getFansList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("User.getFansList", "getFansList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 我的访客
     */
    public static void getVisitList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("User.getVisitList", "getVisitList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 用户收到的礼物, info[0]: gift_total, gift_list
     */
    public static void getGiftCab(String touid, HttpCallback callback) {
        // Sends only touid, with no uid or token, as getUserDynamic does too.
        HttpClient.getInstance().get("User.getGiftCab", "getGiftCab")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 用户的动态
     */
    public static void getUserDynamic(String touid, HttpCallback callback) {
        HttpClient.getInstance().get("User.getUserDynamic", "getUserDynamic")
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 任务中心: 每日任务
     */
    public static void getTaskList(HttpCallback callback) {
        // All three task lists use the tag "getTaskList", so one cancel stops whichever of them is
        // running.
        taskGet("Task.getTaskList", "getTaskList").execute(callback);
    }

    /**
     * 任务中心: 视频通话任务
     */
    public static void getVideoTaskList(HttpCallback callback) {
        taskGet("Task.getVideoTaskList", "getTaskList").execute(callback);
    }

    /**
     * 任务中心: 推广任务
     */
    public static void getPromotionTaskList(HttpCallback callback) {
        taskGet("Task.getPromotionTaskList", "getTaskList").execute(callback);
    }

    /**
     * 我的家族, info[0].baseInfo 为家族资料 (uid 为族长)
     */
    public static void getMyFamilyInfo(HttpCallback callback) {
        // Goes through taskGet only to pick up uid and token; it is a Family service, not a task
        // one.
        taskGet("Family.getMyFamilyInfo", "getMyFamilyInfo").execute(callback);
    }

    /**
     * 领取任务奖励, taskType: video_call, promotion_task 或 daily_task (activityId 为每日任务的 id)
     */
    public static void receiveTaskReward(String taskType, String activityId, HttpCallback callback) {
        // Both ids are sent even for task types that may not use activityId; an unused value is
        // still passed through as given.
        taskGet("Task.receiveTaskReward", "receiveTaskReward")
                .params("task_type", taskType)
                .params("activity_id", activityId)
                .execute(callback);
    }

    /**
     * 签到奖励信息
     */
    public static void requestBonus(HttpCallback callback) {
        // Calls the Task.getBonus service under the tag "requestBonus" to read the sign-in reward
        // info.
        taskGet("Task.getBonus", "requestBonus").execute(callback);
    }

    /**
     * 签到, 领取当天的奖励
     */
    public static void getBonus(HttpCallback callback) {
        // Calls the Task.signIn service under the tag "getBonus"; the method name and the service
        // name differ.
        taskGet("Task.signIn", "getBonus").execute(callback);
    }

    /**
     * 转盘奖品和规则
     */
    public static void getSystemPrizesList(HttpCallback callback) {
        taskGet("Lucky.getSystemPrizesList", "getSystemPrizesList").execute(callback);
    }

    /**
     * 抽奖
     */
    public static void drawPrize(HttpCallback callback) {
        taskGet("Lucky.drawPrize", "drawPrize").execute(callback);
    }

    /**
     * 中奖记录
     */
    public static void getPrizeRecords(String touid, HttpCallback callback) {
        // taskGet has already added uid and token, and touid is appended after them.
        taskGet("Lucky.getPrizeRecords", "getPrizeRecords").params("touid", touid).execute(callback);
    }

    /**
     * 发布动态, thumbs 为上传后的图片, 逗号分隔
     */
    public static void publishDynamic(String title, String thumbs, HttpCallback callback) {
        // The only POST in the class; the comma-joined thumbs string goes in the request body, not
        // the query.
        HttpClient.getInstance().post("Dynamic.setDynamic", "publishDynamic")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("title", title)
                .params("thumbs", thumbs)
                .execute(callback);
    }

    /**
     * Builds the request but does not send it; callers must add any extra params and call execute
     * themselves. uid and token are read at the moment of the call.
     */
    private static GetRequest<JsonBean> taskGet(String service, String tag) {
        return HttpClient.getInstance().get(service, tag)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken());
    }

    /**
     * 首页 最新, random 1 换一批
     */
    public static void getNew(int p, int random, HttpCallback callback) {
        // p pages the list, and random is passed through unchanged for the server to decide on a
        // refreshed batch.
        HttpClient.getInstance().get("Home.getNew", "getNew")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .params("random", random)
                .execute(callback);
    }

    /**
     * 首页 活跃, random 1 换一批
     */
    public static void getForeignUserList(int p, int random, HttpCallback callback) {
        HttpClient.getInstance().get("Home.getForeignUserList", "getForeignUserList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .params("random", random)
                .execute(callback);
    }

    /**
     * 首页 人气
     */
    public static void getActive(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Home.getActive", "getActive")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 首页轮播图, info[0].slide
     */
    public static void getSlide(HttpCallback callback) {
        HttpClient.getInstance().get("Home.getSlide", "getSlide")
                .execute(callback);
    }

    /**
     * 把自己置顶到首页列表, type 2 最新 6 人气
     */
    public static void setRecommend(int type, HttpCallback callback) {
        // The type values follow the method's own comment and are not checked on the client.
        HttpClient.getInstance().get("Home.setRecommend", "setRecommend")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .execute(callback);
    }

    /**
     * 首页弹窗推荐的用户, type 为推荐用户的性别
     */
    public static void setRecommend2(int type, HttpCallback callback) {
        HttpClient.getInstance().get("Home.setRecommend2", "setRecommend2")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .execute(callback);
    }

    /**
     * 首页打招呼列表: 还没打过招呼的用户
     */
    public static void getHelloList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Home.getHelloList", "getHelloList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 打招呼, info[0] 为对方, 其中 dashan_content 为打招呼内容
     */
    public static void daShan(String toUid, HttpCallback callback) {
        // touid is the user being greeted; the reply's info[0] describes that user.
        HttpClient.getInstance().get("Home.daShan", "daShan")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", toUid)
                .execute(callback);
    }

    /**
     * VIP套餐和支付方式
     */
    public static void getMyVip(HttpCallback callback) {
        HttpClient.getInstance().get("Vip.getMyVip", "getMyVip")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 用金币开通VIP
     */
    public static void buyVipWithCoin(String vipid, HttpCallback callback) {
        // vipid is passed as a String, as supplied by the package list from getMyVip.
        HttpClient.getInstance().get("Vip.buyVipWithCoin", "buyVipWithCoin")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("vipid", vipid)
                .execute(callback);
    }

    /**
     * VIP开关 rank_switch / group_send_msg_switch
     */
    public static void openUserInfoSwitch(String type, int value, HttpCallback callback) {
        // The switch name goes in as type and the new state as value; one service handles every
        // switch.
        HttpClient.getInstance().get("User.openUserInfoSwitch", "openUserInfoSwitch")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .params("value", value)
                .execute(callback);
    }

    /**
     * 金币明细, action -1 全部
     */
    public static void getUserBalanceRecord(int p, int action, HttpCallback callback) {
        HttpClient.getInstance().get("User.getUserBalanceRecord", "getUserBalanceRecord")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .params("action", action)
                .execute(callback);
    }

    /**
     * 官方客服列表
     */
    public static void getSystemCustomerServiceList(HttpCallback callback) {
        // The service name starts with a capital G, unlike the other Home services.
        HttpClient.getInstance().get("Home.GetSystemCustomerServiceList", "getSystemCustomerServiceList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 隐藏通话次数
     */
    public static void setHideCallCount(int status, HttpCallback callback) {
        HttpClient.getInstance().get("User.setHideCallCount", "setHideCallCount")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("status", status)
                .execute(callback);
    }

    /**
     * 隐藏礼物
     */
    public static void setShowGiftSwitch(int status, HttpCallback callback) {
        HttpClient.getInstance().get("User.setShowGiftSwitch", "setShowGiftSwitch")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("status", status)
                .execute(callback);
    }

    /**
     * 隐藏附近
     */
    public static void setShowCitySwitch(int status, HttpCallback callback) {
        HttpClient.getInstance().get("User.setShowCitySwitch", "setShowCitySwitch")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("status", status)
                .execute(callback);
    }

    /**
     * 视频接听开关, disturb 为 true 时勿扰
     */
    public static void setVideoSwitch(boolean disturb, HttpCallback callback) {
        // Maps the flag to status: true sends 1 and false sends 0.
        HttpClient.getInstance().get("User.setVideoSwitch", "setVideoSwitch")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("status", disturb ? 1 : 0)
                .execute(callback);
    }

    /**
     * 视频通话价格
     */
    public static void setVideoPrice(String price, HttpCallback callback) {
        // The price is sent as the caller's String with no parsing or range check on the client.
        HttpClient.getInstance().get("User.setVideoPrice", "setVideoPrice")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("price", price)
                .execute(callback);
    }

    /**
     * 我的邀请信息: 邀请码, 分享链接, 邀请人数, 今日首充人数, 累计奖励, 返利规则和排行奖励
     */
    public static void getMyShareInfo(HttpCallback callback) {
        HttpClient.getInstance().get("Agent.getMyShareInfo", "getMyShareInfo")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 我邀请的用户, 第 p 页
     */
    public static void getMyShareUserList(int p, HttpCallback callback) {
        HttpClient.getInstance().get("Agent.getMyShareUserList", "getMyShareUserList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 排行榜 贡献榜, type 为周期 (day, yesterday , week, lastweek , month, total)
     */
    public static void consumeList(String type, int p, HttpCallback callback) {
        // Delegates to rankList with its own tag; the period string in type is passed through
        // unchanged.
        rankList("Rank.consumeList", "ConsumeList", type, p, callback);
    }

    /**
     * 排行榜 收益榜
     */
    public static void profitList(String type, int p, HttpCallback callback) {
        rankList("Rank.profitList", "profitList", type, p, callback);
    }

    /**
     * 排行榜 邀请榜 (邀请榜页面取消的是 profitList)
     */
    public static void inviteList(String type, int p, HttpCallback callback) {
        rankList("Rank.inviteList", "profitList", type, p, callback);
    }

    /**
     * 排行榜 公会榜
     */
    public static void familyGuildRankList(String type, int p, HttpCallback callback) {
        rankList("Rank.familyGuildRankList", "familyGuildRankList", type, p, callback);
    }

    /**
     * Shared body for the four leaderboards, which differ only in service name and tag. It adds
     * uid, token, period type and page p, then sends at once.
     */
    private static void rankList(String service, String tag, String type, int p, HttpCallback callback) {
        HttpClient.getInstance().get(service, tag)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .params("p", p)
                .execute(callback);
    }

    /**
     * 领取排行榜奖励, type 周期 (1 日 2 周 3 月 5 昨日 6 上周), rankType 榜 (1 收益 2 邀请 3 贡献 6 公会)
     */
    public static void receiveRankGold(int type, int rankType, String rankRewardId, HttpCallback callback) {
        // rankRewardId names the reward entry to claim, and type and rankType say which board and
        // period it belongs to.
        HttpClient.getInstance().get("Rank.receiveRankGold", "receiveRankGold")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .params("rank_type", rankType)
                .params("rank_reward_id", rankRewardId)
                .execute(callback);
    }

    /**
     * 创建家族, badgeUrl 为上传后的图片
     */
    public static void createNewFamily(String familyName, String name, String mobile, String anchorCount, String badgeUrl, HttpCallback callback) {
        // The parameter names differ from the argument names: familyName goes as "name", and the
        // person's name goes as "realname".
        HttpClient.getInstance().get("Family.createNewFamily", "createNewFamily")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("name", familyName)
                .params("realname", name)
                .params("mobile", mobile)
                .params("anchor_count", anchorCount)
                .params("badge", badgeUrl)
                .execute(callback);
    }

    /**
     * 家族成员列表
     */
    public static void getFamilyMembers(int page, int familyId, HttpCallback callback) {
        // Passes touid 0, which by the comment on getFamilyMember means no uid filter. For
        // example, getFamilyMembers(1, 7, cb) asks for page 1 of family 7 with touid=0.
        getFamilyMember(page, familyId, 0, callback);
    }

    /**
     * 按 uid 搜索家族成员, touid 为 0 时返回全部
     */
    public static void getFamilyMember(int page, int familyId, int touid, HttpCallback callback) {
        // Both wrappers share the tag "getFamilyMembers", so a search and a full listing cancel
        // together.
        HttpClient.getInstance().get("Family.getFamilyMembers", "getFamilyMembers")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", page)
                .params("familyid", familyId)
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 家族成员收益, type 1昨日 2今日 3本周 4本月
     */
    public static void getFamilyLiveIncome(int familyId, int liveuid, int type, HttpCallback callback) {
        // liveuid picks the member whose income is asked for, while uid and token identify the
        // caller.
        HttpClient.getInstance().get("Family.getFamilyLiveIncome", "getFamilyLiveIncome")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("familyid", familyId)
                .params("liveuid", liveuid)
                .params("type", type)
                .execute(callback);
    }

    /**
     * 认证状态
     */
    public static void getAuthStatus(HttpCallback callback) {
        HttpClient.getInstance().get("Auth.getAuthStatus", "getAuthStatus")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 提交实名认证
     */
    public static void setUserAuth(String name, String mobile, String wxNo, HttpCallback callback) {
        // wxNo is sent as "wx_no"; none of the three fields are checked on the client.
        HttpClient.getInstance().get("Auth.setUserAuth", "setUserAuth")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("name", name)
                .params("mobile", mobile)
                .params("wx_no", wxNo)
                .execute(callback);
    }

    /**
     * 提交真人认证照片, thumb 为上传后的文件名
     */
    public static void setRealPerson(String thumb, HttpCallback callback) {
        HttpClient.getInstance().get("Auth.setRealPerson", "setRealPerson")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("thumb", thumb)
                .execute(callback);
    }

    /**
     * 我的金币: info[0] 有 coin 和充值列表 rules
     */
    public static void getBalance(HttpCallback callback) {
        HttpClient.getInstance().get("User.getBalance", "getBalance")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 开关青少年模式, isstate 1 开启 0 关闭
     */
    public static void setTeenager(int isState, HttpCallback callback) {
        // The value goes out under the lower-case name "isstate".
        HttpClient.getInstance().get("User.setTeenager", "setTeenager")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("isstate", isState)
                .execute(callback);
    }

    /**
     * 举报类型, 每条 info 为 {id, name}
     */
    public static void getReportClass(HttpCallback callback) {
        // Sends no uid or token; the list does not depend on the user.
        HttpClient.getInstance().get("User.getReportClass", "getReportClass")
                .execute(callback);
    }

    /**
     * 举报用户
     */
    public static void setReport(String touid, String classId, String content, HttpCallback callback) {
        // classId should be one of the ids from getReportClass; it is sent as "classid".
        HttpClient.getInstance().get("User.setReport", "setReport")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("classid", classId)
                .params("content", content)
                .execute(callback);
    }

    /**
     * 金币充值下单, info[0] 为订单(orderid, money)
     */
    public static void createChargeOrder(String ruleId, HttpCallback callback) {
        // Service and tag differ: the request calls Charge.createOrder under the tag
        // "createChargeOrder".
        HttpClient.getInstance().get("Charge.createOrder", "createChargeOrder")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("ruleid", ruleId)
                .execute(callback);
    }
}
