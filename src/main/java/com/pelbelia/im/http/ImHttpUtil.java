/*
 * Groups the IM server calls as static GET requests through HttpClient. Each call adds the current
 * uid and token and passes the callback straight through. The second argument to get is a tag that
 * cancel can later use to stop that request.
 */
package com.pelbelia.im.http;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class ImHttpUtil {

    /**
     * 取消网络请求
     */
    public static void cancel(String tag) {
        // Pass the same tag string given to get, such as checkIm.
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 私信内容过滤, info[0].str 是可以发送的内容
     */
    public static void checkIMMsg(String content, String touid, HttpCallback callback) {
        // The tag checkIMMsg is what cancel needs to stop this request.
        HttpClient.getInstance().get("Im.checkIMMsg", "checkIMMsg")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .params("content", content)
                .execute(callback);
    }

    /**
     * 能否发私信: 0 可以, 900 需开通VIP或付费, 901 青少年模式
     */
    public static void checkIm(String touid, HttpCallback callback) {
        // The callback's code carries the permission result listed above.
        HttpClient.getInstance().get("Im.checkIm", "checkIm")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 付费发送一条私信, 1003 余额不足
     */
    public static void chargeSendIm(String touid, HttpCallback callback) {
        // The tag chargeSendIm is what cancel needs to stop this request.
        HttpClient.getInstance().get("Im.chargeSendIm", "chargeSendIm")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touid", touid)
                .execute(callback);
    }

    /**
     * 私信用户信息, touids 用逗号分隔, 每人一条 info
     */
    public static void getImUserInfo(String touids, HttpCallback callback) {
        // Pass several ids as one comma-separated string in touids.
        HttpClient.getInstance().get("Im.getImUserInfo", "getImUserInfo")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("touids", touids)
                .execute(callback);
    }

    /**
     * 添加一条我的打招呼
     */
    public static void addHelloWord(String content, HttpCallback callback) {
        // Goes through the User endpoint rather than Im, and still sends uid and token.
        HttpClient.getInstance().get("User.setUserWord", "setUserWord")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("content", content)
                .execute(callback);
    }
}
