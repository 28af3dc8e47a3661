/*
 * Server configuration bean whose Java property names differ from the server's JSON keys. Each
 * getter and setter pair carries the same JSONField name, so fastjson reads and writes the server
 * key, for example apk_ver for version. CommonAppConfig keeps one instance in mConfig and reads
 * the coin name, votes name and video price list from it. Switches are plain ints with no range
 * checks here.
 */
package com.pelbelia.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 后台配置 (Home.getConfig info[0])
 */
public class ConfigBean {

    /**
     * Fields are filled only through the setters and have no defaults, so a key absent from the
     * JSON leaves a String null and an int 0.
     */
    private String mVersion;
    private String mDownloadApkUrl;
    private String mCoinName;
    private String mVotesName;
    private int mMaintainSwitch;
    private String mMaintainTips;
    private String mBeautyAppId;
    private String mBeautyKey;
    private String mAdInfo;
    private int mUserRole;
    private int mSmsGeetestSwitch;
    private String mGeetestCaptchaId;
    private String mAgentShareTitle;
    private String mAgentShareDes;
    private String mBonusAgentRule;
    private String mBonusRankRule;
    private String mImTip;
    private String mImTeenagerTip;
    private String mSystemNotice;
    private String mJverifyAppKey;
    private String mVideoPriceList;

    /**
     * Annotating only one side would make parsing and serializing use different keys.
     */
    @JSONField(name = "apk_ver")
    public String getVersion() {
        return mVersion;
    }

    @JSONField(name = "apk_ver")
    public void setVersion(String version) {
        mVersion = version;
    }

    @JSONField(name = "apk_url")
    public String getDownloadApkUrl() {
        return mDownloadApkUrl;
    }

    @JSONField(name = "apk_url")
    public void setDownloadApkUrl(String downloadApkUrl) {
        mDownloadApkUrl = downloadApkUrl;
    }

    /**
     * A null or empty value here makes CommonAppConfig.getCoinName use its fixed default label.
     */
    @JSONField(name = "name_coin")
    public String getCoinName() {
        return mCoinName;
    }

    @JSONField(name = "name_coin")
    public void setCoinName(String coinName) {
        mCoinName = coinName;
    }

    /**
     * CommonAppConfig.getVotesName applies the same fallback.
     */
    @JSONField(name = "name_votes")
    public String getVotesName() {
        return mVotesName;
    }

    @JSONField(name = "name_votes")
    public void setVotesName(String votesName) {
        mVotesName = votesName;
    }

    @JSONField(name = "maintain_switch")
    public int getMaintainSwitch() {
        return mMaintainSwitch;
    }

    @JSONField(name = "maintain_switch")
    public void setMaintainSwitch(int maintainSwitch) {
        mMaintainSwitch = maintainSwitch;
    }

    @JSONField(name = "maintain_tips")
    public String getMaintainTips() {
        return mMaintainTips;
    }

    @JSONField(name = "maintain_tips")
    public void setMaintainTips(String maintainTips) {
        mMaintainTips = maintainTips;
    }

    @JSONField(name = "beauty_app_id")
    public String getBeautyAppId() {
        return mBeautyAppId;
    }

    @JSONField(name = "beauty_app_id")
    public void setBeautyAppId(String beautyAppId) {
        mBeautyAppId = beautyAppId;
    }

    @JSONField(name = "beauty_key")
    public String getBeautyKey() {
        return mBeautyKey;
    }

    @JSONField(name = "beauty_key")
    public void setBeautyKey(String beautyKey) {
        mBeautyKey = beautyKey;
    }

    @JSONField(name = "adInfo")
    public String getAdInfo() {
        return mAdInfo;
    }

    @JSONField(name = "adInfo")
    public void setAdInfo(String adInfo) {
        mAdInfo = adInfo;
    }

    @JSONField(name = "user_role")
    public int getUserRole() {
        return mUserRole;
    }

    @JSONField(name = "user_role")
    public void setUserRole(int userRole) {
        mUserRole = userRole;
    }

    /**
     * Like the other switches, this is kept as a raw int with no range check; callers decide which
     * values turn the feature on.
     */
    @JSONField(name = "sms_geetest_switch")
    public int getSmsGeetestSwitch() {
        return mSmsGeetestSwitch;
    }

    @JSONField(name = "sms_geetest_switch")
    public void setSmsGeetestSwitch(int smsGeetestSwitch) {
        mSmsGeetestSwitch = smsGeetestSwitch;
    }

    @JSONField(name = "geetest_captcha_id")
    public String getGeetestCaptchaId() {
        return mGeetestCaptchaId;
    }

    @JSONField(name = "geetest_captcha_id")
    public void setGeetestCaptchaId(String geetestCaptchaId) {
        mGeetestCaptchaId = geetestCaptchaId;
    }

    @JSONField(name = "agent_share_title")
    public String getAgentShareTitle() {
        return mAgentShareTitle;
    }

    @JSONField(name = "agent_share_title")
    public void setAgentShareTitle(String agentShareTitle) {
        mAgentShareTitle = agentShareTitle;
    }

    @JSONField(name = "agent_share_des")
    public String getAgentShareDes() {
        return mAgentShareDes;
    }

    @JSONField(name = "agent_share_des")
    public void setAgentShareDes(String agentShareDes) {
        mAgentShareDes = agentShareDes;
    }

    /**
     * No JSONField here, so the property name comes from the method name, which already holds the
     * server-style key with underscores.
     */
    public String getBonus_agent_rule() {
        return mBonusAgentRule;
    }

    public void setBonus_agent_rule(String bonusAgentRule) {
        mBonusAgentRule = bonusAgentRule;
    }

    public String getBonus_rank_rule() {
        return mBonusRankRule;
    }

    public void setBonus_rank_rule(String bonusRankRule) {
        mBonusRankRule = bonusRankRule;
    }

    @JSONField(name = "im_tip")
    public String getImTip() {
        return mImTip;
    }

    @JSONField(name = "im_tip")
    public void setImTip(String imTip) {
        mImTip = imTip;
    }

    @JSONField(name = "im_teenager_tip")
    public String getImTeenagerTip() {
        return mImTeenagerTip;
    }

    @JSONField(name = "im_teenager_tip")
    public void setImTeenagerTip(String imTeenagerTip) {
        mImTeenagerTip = imTeenagerTip;
    }

    @JSONField(name = "system_notice")
    public String getSystemNotice() {
        return mSystemNotice;
    }

    @JSONField(name = "system_notice")
    public void setSystemNotice(String systemNotice) {
        mSystemNotice = systemNotice;
    }

    @JSONField(name = "jverify_app_key")
    public String getJverifyAppKey() {
        return mJverifyAppKey;
    }

    @JSONField(name = "jverify_app_key")
    public void setJverifyAppKey(String jverifyAppKey) {
        mJverifyAppKey = jverifyAppKey;
    }

    /**
     * The raw JSON text is kept. CommonAppConfig.getVideoPriceList parses it into ChatPriceBean
     * items on every call, so a malformed value shows up only there.
     */
    @JSONField(name = "video_price_list")
    public String getVideoPriceList() {
        return mVideoPriceList;
    }

    @JSONField(name = "video_price_list")
    public void setVideoPriceList(String videoPriceList) {
        mVideoPriceList = videoPriceList;
    }

    /**
     * Declared apart from the other fields; where it sits has no effect on how fastjson maps the
     * cloudtype key.
     */
    private String mCloudType;

    @JSONField(name = "cloudtype")
    public String getCloudType() {
        return mCloudType;
    }

    @JSONField(name = "cloudtype")
    public void setCloudType(String cloudType) {
        mCloudType = cloudType;
    }
}
