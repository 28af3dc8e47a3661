/*
 * Holds one carousel image address and its link.
 */
package com.pelbelia.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 首页轮播图, fields named as the server's keys.
 */
public class BannerBean {

    public String slide_pic;
    public String slide_url;

    /**
     * Kept out of fastjson output, so serializing emits only slide_pic and slide_url and no
     * duplicate keys.
     */
    @JSONField(serialize = false)
    public String getImageUrl() {
        return slide_pic;
    }

    @JSONField(serialize = false)
    public String getLink() {
        return slide_url;
    }
}
