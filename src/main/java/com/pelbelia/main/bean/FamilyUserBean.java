/*
 * Holds one family member row: ids as ints, nickname and both profit values as text, and addtime
 * as a raw long with no conversion here.
 */
package com.pelbelia.main.bean;

/**
 * 家族成员
 */
public class FamilyUserBean {

    public int uid;
    public int familyid;
    public String user_nickname;
    public String profit_anthor;
    public String profit;
    public long addtime;

    public int getUid() {
        return uid;
    }

    public int getFamilyid() {
        return familyid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getProfit_anthor() {
        return profit_anthor;
    }

    public String getProfit() {
        return profit;
    }

    public long getAddtime() {
        return addtime;
    }
}
