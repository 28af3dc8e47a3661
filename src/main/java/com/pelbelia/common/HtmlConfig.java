package com.pelbelia.common;

/**
 * 网页地址
 */
public class HtmlConfig {

    //登录即代表同意服务和隐私条款
    public static final String LOGIN_PRIVCAY = CommonAppConfig.HOST + "portal/page/index?id=3";
    //支付宝充值回调地址
    public static final String ALI_PAY_VIP_URL = CommonAppConfig.HOST + "appapi/Vippay/notify_ali";
}
