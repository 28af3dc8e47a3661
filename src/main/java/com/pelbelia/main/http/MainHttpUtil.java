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
     * 创建家族, badgeUrl 为上传后的图片
     */
    public static void createNewFamily(String familyName, String name, String mobile, String anchorCount, String badgeUrl, HttpCallback callback) {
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
     * 我的家族
     */
    public static void getMyFamilyInfo(HttpCallback callback) {
        HttpClient.getInstance().get("Family.getMyFamilyInfo", "getMyFamilyInfo")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .execute(callback);
    }

    /**
     * 家族成员列表
     */
    public static void getFamilyMembers(int page, int familyId, HttpCallback callback) {
        getFamilyMember(page, familyId, 0, callback);
    }

    /**
     * 按 uid 搜索家族成员, touid 为 0 时返回全部
     */
    public static void getFamilyMember(int page, int familyId, int touid, HttpCallback callback) {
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
        HttpClient.getInstance().get("Auth.setUserAuth", "setUserAuth")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("name", name)
                .params("mobile", mobile)
                .params("wx_no", wxNo)
                .execute(callback);
    }
}
