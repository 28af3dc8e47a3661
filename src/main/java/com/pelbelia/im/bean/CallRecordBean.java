/*
 * Holds one call-history row filled from JSON through its public fields. The getters only read
 * them back, and sex tells which side of the call you were on.
 */
package com.pelbelia.im.bean;

/**
 * 通话记录, sex 2: 我是主叫(支出), 1: 我是主播(收益); avatar/nickname 是对方的
 */
public class CallRecordBean {

    public String uid;
    public String liveuid;
    public String sex;
    public String avatar;
    public String nickname;
    /**
     * Numeric fields default to 0 when the JSON omits them.
     */
    public int type;
    public long starttime;
    public long endtime;
    public int total;

    public String getUid() {
        return uid;
    }

    public String getLiveuid() {
        return liveuid;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getTotal() {
        return total;
    }
}
