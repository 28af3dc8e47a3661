/*
 * Static wrappers that build GET requests on the shared HttpClient for the call feature's server
 * actions. Each request names a server action, gets its own name string as the second argument to
 * get, adds the current user's uid and token from CommonAppConfig, then the call's own parameters,
 * and delivers the result to the given HttpCallback. cancel hands a tag string to
 * HttpClient.cancel.
 */
package com.pelbelia.one.http;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class OneHttpUtil {

    /**
     * 取消网络请求
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }

    /**
     * 预约我的用户列表
     */
    public static void getSubcribeMeList(int p, HttpCallback callback) {
        // p is the page number of the list to fetch.
        HttpClient.getInstance().get("User.getSubcribeMeList", "getSubcribeMeList")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("p", p)
                .execute(callback);
    }

    /**
     * 提交主播认证, thumb 封面, backwall 形象照 (逗号分隔)
     */
    public static void setAuthorAuth(String thumb, String backwall, String video, String videoThumb, HttpCallback callback) {
        HttpClient.getInstance().get("Auth.setAuthorAuth", "setAuthorAuth")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("thumb", thumb)
                .params("backwall", backwall)
                .params("video", video)
                .params("video_thumb", videoThumb)
                .execute(callback);
    }

    /**
     * 观众向主播发起通话, 返回通话id showid
     */
    public static void chatAudToAncStart(String liveuid, int type, HttpCallback callback) {
        // liveuid is the anchor being called and type is passed through unchanged.
        HttpClient.getInstance().get("Live.chatAudToAncStart", "chatAudToAncStart")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("liveuid", liveuid)
                .params("type", type)
                .execute(callback);
    }

    /**
     * 挂断通话, 服务端按分钟结算
     */
    public static void chatHangup(String showid, HttpCallback callback) {
        // ChatAudienceActivity calls this at most once per call, because hangUp is guarded by
        // mEnded.
        HttpClient.getInstance().get("Live.chatHangup", "chatHangup")
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .params("showid", showid)
                .execute(callback);
    }
}
