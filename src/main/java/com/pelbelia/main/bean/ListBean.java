/*
 * Holds one ranking entry in public fields filled by the parser, with getters that read them,
 * several under camel-case names. Two getters derive values: isIsvip turns the vip number into a
 * flag, and getTotalCoin replaces a missing total.
 */
package com.pelbelia.main.bean;

/**
 * 排行榜条目, fields named as the server's keys (and as UserBean's, which is made from it through Gson)
 */
public class ListBean {

    public String uid;
    public String user_nicename;
    public String avatar;
    public String avatar_thumb;
    public int sex;
    public int isvip;
    public int online;
    public int isauth;
    public int attent;
    public String totalcoin;
    public String totalcoin_format;
    public String rank_sort_gold;
    public int is_receive;
    public String rank_reward_id;
    public String family_name;

    public String getUid() {
        return uid;
    }

    public String getUserNiceName() {
        return user_nicename;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarThumb() {
        return avatar_thumb;
    }

    public int getSex() {
        return sex;
    }

    public int getIsvip() {
        return isvip;
    }

    /**
     * Only exactly 1 counts: isvip 0 or 2 both give false.
     */
    public boolean isIsvip() {
        return isvip == 1;
    }

    public int getOnLineStatus() {
        return online;
    }

    public int getIsAuth() {
        return isauth;
    }

    /**
     * The only setter, so attent is the one field changed in place through a method.
     */
    public void setAttention(int attention) {
        attent = attention;
    }

    public String getTotalCoin() {
        // Null or "" becomes "0", so this never returns null or empty text; "12" is returned as
        // is.
        return totalcoin == null || totalcoin.isEmpty() ? "0" : totalcoin;
    }

    public String getTotalCoinFormat() {
        return totalcoin_format;
    }

    public String getRankSortGold() {
        return rank_sort_gold;
    }

    public int getIsReceive() {
        return is_receive;
    }

    public String getRankRewardId() {
        return rank_reward_id;
    }

    public String getFamilyName() {
        return family_name;
    }
}
