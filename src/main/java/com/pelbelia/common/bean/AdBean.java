/*
 * Holds two strings, url and link, with plain getters and setters and no checks; either may be
 * null.
 */
package com.pelbelia.common.bean;

/**
 * 启动页广告
 */
public class AdBean {

    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
