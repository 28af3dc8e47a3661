/*
 * Plain holder of a family's base details, filled through its public fields and read through
 * matching getters. id and divide_family are numbers; uid, name, badge, nickName and policy stay
 * as text.
 */
package com.pelbelia.main.bean;

/**
 * 家族信息 (getMyFamilyInfo 的 baseInfo)
 */
public class FamilyBaseInfoBean {

    public int id;
    public String uid;
    public String name;
    public String badge;
    public String nickName;
    public int divide_family;
    public String policy;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getBadge() {
        return badge;
    }

    public String getNickName() {
        return nickName;
    }

    public int getDivide_family() {
        return divide_family;
    }

    public String getPolicy() {
        return policy;
    }
}
