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
        CommonAppConfig.HEADER.put("referer", CommonAppConfig.HOST);
    }

    /**
     * 取消网络请求
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 获取搜索码
     */
    public static void getAppSafeCode(HttpCallback callback) {
        HttpClient.getInstance().get("Login.getAppSafeCode", "getAppSafeCode")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 提交搜索码
     */
    public static void submitAppSafeCode(String code, HttpCallback callback) {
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
                        if (code == 0 && info.length > 0) {
                            bean = JSON.parseObject(info[0], ConfigBean.class);
                            CommonAppConfig.getInstance().setConfig(bean);
                            SpUtil.getInstance().setStringValue("config", info[0]);
                        }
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
     * 创建VIP订单, url 为 service 及其参数
     */
    public static void createVipNewOrder(String url, HttpCallback callback) {
        HttpClient.getInstance().post(url, "createVipNewOrder")
                .execute(callback);
    }

    /**
     * 收益统计, type 1 昨日 2 今日 3 本周 4 本月
     */
    public static void getLiveIncome(int type, HttpCallback callback) {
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
        HttpClient.getInstance().get("User.getUserIncome", "getUserIncome")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .execute(callback);
    }
}
