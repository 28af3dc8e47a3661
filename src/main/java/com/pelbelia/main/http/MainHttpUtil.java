package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.SpUtil;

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
}
