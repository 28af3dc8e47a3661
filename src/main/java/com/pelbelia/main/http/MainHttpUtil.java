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
     * 排行榜 贡献榜, type 为周期 (day, yesterday , week, lastweek , month, total)
     */
    public static void consumeList(String type, int p, HttpCallback callback) {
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
        HttpClient.getInstance().get("Rank.receiveRankGold", "receiveRankGold")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("type", type)
                .params("rank_type", rankType)
                .params("rank_reward_id", rankRewardId)
                .execute(callback);
    }
}
