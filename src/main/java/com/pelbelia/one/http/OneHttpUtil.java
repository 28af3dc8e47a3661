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
}
