/*
 * One level entry. CommonAppConfig.getAnchorLevel compares levelid with the requested level, and
 * thumb is a string kept as given.
 */
package com.pelbelia.common.bean;

/**
 * 等级, 来自 config 的等级列表
 */
public class LevelBean {

    private int levelid;
    private String thumb;

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
