/*
 * Holds one coin record: both user ids, nickname, avatar, action name, direction type, amount as
 * text and addtime as a raw long.
 */
package com.pelbelia.main.bean;

/**
 * 金币明细, type 0 支出 1 收入
 */
public class IncomeDetailBean {

    public String uid;
    public String touid;
    public String user_nickname;
    public String avatar;
    public String actionname;
    public int type;
    public String totalcoin;
    public long addtime;

    public String getUid() {
        return uid;
    }

    public String getTouid() {
        return touid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getActionname() {
        return actionname;
    }

    /**
     * No range check is made; any number other than 0 or 1 passes through as is.
     */
    public int getType() {
        return type;
    }

    public String getTotalcoin() {
        return totalcoin;
    }

    public long getAddtime() {
        return addtime;
    }
}
