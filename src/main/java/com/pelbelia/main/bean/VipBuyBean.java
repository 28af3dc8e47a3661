/*
 * Holds one VIP plan: id, type, name, price and coin amount as text, and a checked flag.
 */
package com.pelbelia.main.bean;

/**
 * VIP套餐, type 0 普通会员 1 超级会员
 */
public class VipBuyBean {

    public String id;
    public int type;
    public String name;
    public String money;
    public String coin;
    public boolean checked;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getCoin() {
        return coin;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only setter, so a list of plans can move the selection by flipping checked in place.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
