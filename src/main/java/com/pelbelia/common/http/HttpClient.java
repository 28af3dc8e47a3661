/*
 * Stateless singleton that builds OkGo requests to HOST + "appapi/", with a referer header and a
 * tag that cancel(tag) later matches.
 */
package com.pelbelia.common.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.pelbelia.common.CommonAppConfig;

public class HttpClient {

    private static final HttpClient sInstance = new HttpClient();

    public static HttpClient getInstance() {
        return sInstance;
    }

    /**
     * GET carries the service name as a query parameter added by params.
     */
    public GetRequest<JsonBean> get(String serviceName, String tag) {
        return OkGo.<JsonBean>get(CommonAppConfig.HOST + "appapi/")
                .headers("referer", CommonAppConfig.HOST)
                .tag(tag)
                .params("service", serviceName);
    }

    /**
     * POST puts service in the URL itself, so params added later go into the form body.
     */
    public PostRequest<JsonBean> post(String serviceName, String tag) {
        return OkGo.<JsonBean>post(CommonAppConfig.HOST + "appapi/?service=" + serviceName)
                .headers("referer", CommonAppConfig.HOST)
                .tag(tag);
    }

    public void cancel(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
