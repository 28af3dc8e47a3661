/*
 * User profile bean whose public fields carry the server's JSON key names, so fastjson maps them
 * directly. Getters with Java-style names are marked serialize=false so that writing the bean out
 * does not add a second key for the same value. Derived checks such as isVip, isFollowing and
 * isBlacking treat a flag field as true only when it is 1. Implementing Serializable lets the
 * whole object go into an Intent extra or a Bundle.
 */
package com.pelbelia.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户信息, fields named as the server's keys.
 */
public class UserBean implements Serializable {

    /**
     * Fields are public and callers write them directly, as CommonAppConfig.setPriceVideo does
     * with video_value; the setters add no checks.
     */
    public String id;
    public String user_nicename;
    public String avatar;
    public String avatar_thumb;
    public String signature;
    public String province;
    public String city;
    public int sex;
    public int age;
    public String fans;
    public String coin;
    public String votes;
    public int isvip;
    public String vip_endtime;
    public int real_person;
    public int online;
    public int isauth;
    public int isauthor_auth;
    public int auth;
    public int level_anchor;
    public String anchor_score;
    public String answer_rate;
    public int calls_number;
    public long latest_addtime;
    public String video_value;
    public int isvideo;
    public int isvoice;
    public int isdisturb;
    public int hide_call_count;
    public int show_gift_switch;
    public int show_city_switch;
    public int rank_switch;
    public int group_send_msg_switch;
    public int familyid;
    public int attent;
    public int attent2;
    public int isblack;
    public boolean istop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Without serialize=false this getter would also write a userNiceName key next to
     * user_nicename.
     */
    @JSONField(serialize = false)
    public String getUserNiceName() {
        return user_nicename;
    }

    public void setUserNiceName(String userNiceName) {
        user_nicename = userNiceName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @JSONField(serialize = false)
    public String getAvatarThumb() {
        return avatar_thumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        avatar_thumb = avatarThumb;
    }

    public String getSignature() {
        return signature;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getFans() {
        return fans;
    }

    public String getCoin() {
        return coin;
    }

    public String getVotes() {
        return votes;
    }

    public int getIsvip() {
        return isvip;
    }

    /**
     * Only 1 counts as VIP; any other value, including 0 from an absent key, gives false.
     */
    @JSONField(serialize = false)
    public boolean isVip() {
        return isvip == 1;
    }

    public int getReal_person() {
        return real_person;
    }

    /**
     * Reads the online field, which setOnLineStatus also writes.
     */
    @JSONField(serialize = false)
    public int getOnLineStatus() {
        return online;
    }

    public void setOnLineStatus(int onLineStatus) {
        online = onLineStatus;
    }

    @JSONField(serialize = false)
    public int getIsAuth() {
        return isauth;
    }

    @JSONField(serialize = false)
    public int getIsAuthorAuth() {
        return isauthor_auth;
    }

    public int getAuth() {
        return auth;
    }

    @JSONField(serialize = false)
    public int getLevelAnchor() {
        return level_anchor;
    }

    @JSONField(serialize = false)
    public String getAnchorScore() {
        return anchor_score;
    }

    @JSONField(serialize = false)
    public String getAnswerRate() {
        return answer_rate;
    }

    public int getCalls_number() {
        return calls_number;
    }

    public long getLatest_addtime() {
        return latest_addtime;
    }

    /**
     * Reads video_value, the field that setPriceVideo writes.
     */
    @JSONField(serialize = false)
    public String getVideoPrice() {
        return video_value;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public int getIsvoice() {
        return isvoice;
    }

    public int getIsdisturb() {
        return isdisturb;
    }

    @JSONField(serialize = false)
    public int getHideCallCount() {
        return hide_call_count;
    }

    public void setHideCallCount(int hideCallCount) {
        hide_call_count = hideCallCount;
    }

    public int getShow_gift_switch() {
        return show_gift_switch;
    }

    public int getShow_city_switch() {
        return show_city_switch;
    }

    @JSONField(serialize = false)
    public int getRankSwitch() {
        return rank_switch;
    }

    public void setRankSwitch(int rankSwitch) {
        rank_switch = rankSwitch;
    }

    @JSONField(serialize = false)
    public int getGroupSendMsgSwitch() {
        return group_send_msg_switch;
    }

    public void setGroupSendMsgSwitch(int groupSendMsgSwitch) {
        group_send_msg_switch = groupSendMsgSwitch;
    }

    public int getFamilyid() {
        return familyid;
    }

    /**
     * This setter keeps attent2 equal to attent; a direct field write changes only one of them.
     */
    public void setAttent(int attent) {
        this.attent = attent;
        attent2 = attent;
    }

    public int getAttent2() {
        return attent2;
    }

    /**
     * Reads attent, not attent2.
     */
    @JSONField(serialize = false)
    public boolean isFollowing() {
        return attent == 1;
    }

    @JSONField(serialize = false)
    public boolean isBlacking() {
        return isblack == 1;
    }

    /**
     * istop is already a boolean, unlike the int flags, so no comparison is needed.
     */
    @JSONField(serialize = false)
    public boolean isTop() {
        return istop;
    }

    public void setTop(boolean top) {
        istop = top;
    }

    /**
     * 列表行的说明文字 (如中奖记录的奖品和时间)
     */
    public String content;

    /**
     * content is declared after the other accessors; like the other public fields, it maps to the
     * JSON key with the same name.
     */
    public String getContent() {
        return content;
    }
}
