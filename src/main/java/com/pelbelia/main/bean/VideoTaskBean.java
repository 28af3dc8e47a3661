/*
 * Mutable holder for one video-call task as read by VideoTaskAdapter: a minute target, reward
 * amounts, a claim status and an optional description.
 */
package com.pelbelia.main.bean;

public class VideoTaskBean {

    private int id;
    /**
     * The amounts are doubles. VideoTaskAdapter casts minute, coin and vote to int for display,
     * which drops any fraction.
     */
    private double minute;
    private double terms;
    private double coin;
    private double vote;
    /**
     * VideoTaskAdapter styles status 0, 1 and 2 as to-do, claimable and claimed.
     */
    private int status;
    /**
     * When it is non-empty, the adapter shows this text and coin in place of the minute target and
     * vote.
     */
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMinute() {
        return minute;
    }

    public void setMinute(double minute) {
        this.minute = minute;
    }

    public double getTerms() {
        return terms;
    }

    public void setTerms(double terms) {
        this.terms = terms;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public double getVote() {
        return vote;
    }

    public void setVote(double vote) {
        this.vote = vote;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
