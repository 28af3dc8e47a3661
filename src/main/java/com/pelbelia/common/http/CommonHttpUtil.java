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
                            CommonAppConfig.getInstance().setBaseFunctionMode(JSON.parseObject(info[0]).getIntValue("base_function_switch") == 1);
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
}
