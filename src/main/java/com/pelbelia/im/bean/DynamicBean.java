package com.pelbelia.im.bean;

import java.util.List;

/**
 * 动态: type 0 文字, 1 图片, 2 视频
 */
public class DynamicBean {

    public int type;
    public String title;
    public List<String> thumbs;
    public String video_thumb;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public String getVideo_thumb() {
        return video_thumb;
    }
}
