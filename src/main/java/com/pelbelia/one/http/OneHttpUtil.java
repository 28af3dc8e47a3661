package com.pelbelia.one.http;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

public class OneHttpUtil {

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
