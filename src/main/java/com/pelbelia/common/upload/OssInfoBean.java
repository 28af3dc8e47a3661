/*
 * Holds upload credentials parsed by fastjson from the server reply: host, key, policy, signature
 * and accessid, plus the success status field.
 */
package com.pelbelia.common.upload;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 上传凭证 (Upload.getOssInfoV2 info[0])
 */
public class OssInfoBean {

    public String host;
    public String key;
    public String policy;
    public String signature;
    public String accessid;
    /**
     * The JSON key uses underscores, so this annotation maps it to the camel-case field; the other
     * fields match by name.
     */
    @JSONField(name = "success_action_status")
    public String successActionStatus;

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getAccessid() {
        return accessid;
    }

    public String getSuccessActionStatus() {
        return successActionStatus;
    }
}
