/*
 * Holds one photo wall item: type, thumbnail and link.
 */
package com.pelbelia.main.bean;

/**
 * 个人主页照片墙的一项, type 1 为视频
 */
public class WallBean {

    public int type;
    public String thumb;
    public String href;

    public boolean isVideo() {
        // Every other type value, 0 included, counts as not a video.
        return type == 1;
    }

    public String getThumb() {
        return thumb;
    }

    public String getHref() {
        return href;
    }
}
