/*
 * Holds one photo-wall entry's thumbnail, filled from JSON.
 */
package com.pelbelia.im.bean;

/**
 * 照片墙
 */
public class WallBean {

    public String thumb;

    public String getThumb() {
        return thumb;
    }
}
