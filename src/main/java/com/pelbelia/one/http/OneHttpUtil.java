package com.pelbelia.one.http;

import com.pelbelia.common.http.HttpClient;

public class OneHttpUtil {

    /**
     * 取消网络请求
     */
    public static void cancel(String tag) {
        HttpClient.getInstance().cancel(tag);
    }
}
