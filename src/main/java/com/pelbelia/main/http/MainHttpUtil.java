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
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 登录页提示
     */
    public static void getLoginInfo(HttpCallback callback) {
        HttpClient.getInstance().get("Login.getLoginInfo", "getLoginInfo")
                .execute(callback);
    }

    /**
     * 获取当前登录用户的信息
     */
    public static void getBaseInfo(CommonCallback<Object[]> commonCallback) {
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
                        UserBean bean = null;
                        if (code == 0 && info.length > 0) {
                            JSONObject obj = JSON.parseObject(info[0]);
                            bean = JSON.toJavaObject(obj, UserBean.class);
                            CommonAppConfig appConfig = CommonAppConfig.getInstance();
                            appConfig.setUserBean(bean);
                            appConfig.setUserItemList(obj.getString("list"));
                            SpUtil.getInstance().setStringValue("userInfo", info[0]);
                        }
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
        withCaptcha(HttpClient.getInstance().get("Login.getLoginCodeV2", "getLoginCode"), result)
                .params("mobile", phone)
                .params("country_code", countryCode)
                .execute(callback);
    }

    /**
     * 手机号验证码登录
     */
    public static void loginV2(String phone, String code, String countryCode, String inviteCode, HttpCallback callback) {
        HttpClient.getInstance().get("Login.loginV2", "setLoginInfo")
                .params("mobile", phone)
                .params("code", code)
                .params("country_code", countryCode)
                .params("invite_code", inviteCode)
                .execute(callback);
    }

    /**
     * 手机号密码登录
     */
    public static void loginPasswordV2(String phone, String password, String countryCode, GeetestValidateResult result, HttpCallback callback) {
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
        HttpClient.getInstance().get("Login.resetLoginPassword", "resetLoginPassword")
                .params("mobile", phone)
                .params("pwd", password)
                .params("country_code", countryCode)
                .params("code", code)
                .execute(callback);
    }

    private static GetRequest<JsonBean> withCaptcha(GetRequest<JsonBean> request, GeetestValidateResult result) {
        if (result != null) {
            request.params("lot_number", result.getLotNumber())
                    .params("captcha_output", result.getCaptchaOutput())
                    .params("pass_token", result.getPassToken())
                    .params("gen_time", result.getGenTime());
        }
        return request;
    }

    public static boolean isLoginGetCodeSuccess(int code) {
        return code == 0;
    }

    public static String getLoginGetCodeToastMsg(int code, String msg) {
        return msg;
    }

    public static boolean shouldStartLoginCodeCountdown(int code, String msg) {
        return code == 0;
    }

    /**
     * 完善资料: 昵称和性别
     */
    public static void setProfile(String nickname, int sex, HttpCallback callback) {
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
        HttpClient.getInstance().get("User.getReportClass", "getReportClass")
                .execute(callback);
    }

    /**
     * 举报用户
     */
    public static void setReport(String touid, String classId, String content, HttpCallback callback) {
        HttpClient.getInstance().get("User.setReport", "setReport")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("classid", classId)
                .params("content", content)
                .execute(callback);
    }
}
