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
