package com.pelbelia.common.bean;

/**
 * 等级
 */
public class LevelBean {

    public int levelid;
    public String thumb;

    public int getLevelid() {
        return levelid;
    }

    public String getThumb() {
        return thumb;
    }
}
