/*
 * Mutable holder for an invitation summary, with a getter and setter for each field. It carries an
 * invite code, a share link and three rule fields. It also holds the invitation count, today's
 * first-charge count and the total bonus coin. Two ranking reward tables, weekly and monthly, both
 * use the nested WeekRankRewardDTO type, so a monthly entry has the same rank and gold fields as a
 * weekly one.
 */
package com.pelbelia.main.bean;

import java.util.List;

public class YaoQingBean {

    private String code;
    private String agent_first_prize;
    private String friend_charge_rule;
    private String friend_income_rule;
    /**
     * Typed Object, so its shape is not fixed here; callers must check its runtime type before
     * casting it.
     */
    private Object bonus_agent_rule;
    private String share_url;
    /**
     * The counts are ints that default to 0. sum_bonus_coin is a String, so it needs parsing
     * before any arithmetic.
     */
    private int sum_invitation_num;
    private int today_first_charge_num;
    private String sum_bonus_coin;
    /**
     * Each list stays null until it is set, so callers must check for null before iterating.
     */
    private List<WeekRankRewardDTO> week_rank_reward;
    private List<WeekRankRewardDTO> month_rank_reward;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAgent_first_prize() {
        return agent_first_prize;
    }

    public void setAgent_first_prize(String agent_first_prize) {
        this.agent_first_prize = agent_first_prize;
    }

    public String getFriend_charge_rule() {
        return friend_charge_rule;
    }

    public void setFriend_charge_rule(String friend_charge_rule) {
        this.friend_charge_rule = friend_charge_rule;
    }

    public String getFriend_income_rule() {
        return friend_income_rule;
    }

    public void setFriend_income_rule(String friend_income_rule) {
        this.friend_income_rule = friend_income_rule;
    }

    public Object getBonus_agent_rule() {
        return bonus_agent_rule;
    }

    public void setBonus_agent_rule(Object bonus_agent_rule) {
        this.bonus_agent_rule = bonus_agent_rule;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getSum_invitation_num() {
        return sum_invitation_num;
    }

    public void setSum_invitation_num(int sum_invitation_num) {
        this.sum_invitation_num = sum_invitation_num;
    }

    public int getToday_first_charge_num() {
        return today_first_charge_num;
    }

    public void setToday_first_charge_num(int today_first_charge_num) {
        this.today_first_charge_num = today_first_charge_num;
    }

    public String getSum_bonus_coin() {
        return sum_bonus_coin;
    }

    public void setSum_bonus_coin(String sum_bonus_coin) {
        this.sum_bonus_coin = sum_bonus_coin;
    }

    public List<WeekRankRewardDTO> getWeek_rank_reward() {
        // Returns the stored list itself, so changes made through it show up in this bean.
        return week_rank_reward;
    }

    public void setWeek_rank_reward(List<WeekRankRewardDTO> week_rank_reward) {
        this.week_rank_reward = week_rank_reward;
    }

    public List<WeekRankRewardDTO> getMonth_rank_reward() {
        // Returns the stored list itself, as the weekly getter does.
        return month_rank_reward;
    }

    public void setMonth_rank_reward(List<WeekRankRewardDTO> month_rank_reward) {
        this.month_rank_reward = month_rank_reward;
    }

    /**
     * One entry of a ranking reward table, pairing a rank value with a gold amount. Being static,
     * it can be created without a YaoQingBean instance.
     */
    public static class WeekRankRewardDTO {

        /**
         * Both values are ints and stay 0 when never set.
         */
        private int rank_sort;
        private int rank_gold;

        public int getRank_sort() {
            return rank_sort;
        }

        public void setRank_sort(int rank_sort) {
            this.rank_sort = rank_sort;
        }

        public int getRank_gold() {
            return rank_gold;
        }

        public void setRank_gold(int rank_gold) {
            this.rank_gold = rank_gold;
        }
    }
}
