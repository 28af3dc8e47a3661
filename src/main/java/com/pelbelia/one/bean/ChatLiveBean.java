/*
 * Plain fastjson data holder for one anchor item. The public fields carry the server's keys, and
 * the getters offer other names over the same values. Getters marked serialize = false are skipped
 * when the bean is written back to JSON, so the output holds each server key once, without extra
 * keys such as userNiceName beside user_nicename.
 */
package com.pelbelia.one.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 首页列表的主播, fields named as the server's keys.
 */
public class ChatLiveBean {

    public String id;
    public String user_nicename;
    public String signature;
    public String thumb;
    public String avatar;
    public int sex;
    public int isvip;
    public int real_person;
    public String province;
    public String city;
    public int online;
    public String anchor_score;
    public String video_value;
    public int isvideo;
    public int isvoice;
    public int isdisturb;
    public int candashan;

    public String getId() {
        return id;
    }

    @JSONField(serialize = false)
    public String getUserNiceName() {
        return user_nicename;
    }

    public String getSignature() {
        return signature;
    }

    public String getThumb() {
        return thumb;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getIsvip() {
        return isvip;
    }

    public int getReal_person() {
        return real_person;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    @JSONField(serialize = false)
    public int getOnLineStatus() {
        return online;
    }

    @JSONField(serialize = false)
    public String getAnchorScore() {
        return anchor_score;
    }

    @JSONField(serialize = false)
    public String getVideoPrice() {
        return video_value;
    }

    /**
     * Returns the same video_value as getVideoPrice.
     */
    @JSONField(serialize = false)
    public String getPriceVideo() {
        return video_value;
    }

    @JSONField(serialize = false)
    public boolean isOpenVideo() {
        // Only the value 1 counts as open; 0 or any other number gives false, and isOpenVoice
        // follows the same rule.
        return isvideo == 1;
    }

    @JSONField(serialize = false)
    public boolean isOpenVoice() {
        return isvoice == 1;
    }

    @JSONField(serialize = false)
    public int getOpenDisturb() {
        return isdisturb;
    }

    public int getCandashan() {
        return candashan;
    }

    /**
     * Writes the same candashan field that getCandashan reads.
     */
    public void setCanDashan(int canDashan) {
        candashan = canDashan;
    }
}
