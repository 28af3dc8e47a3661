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
        HttpClient.getInstance().get("User.setVideoPrice", "setVideoPrice")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("price", price)
                .execute(callback);
    }
}
