/*
 * Launches an Alipay payment for an order the server already created, and reports success through
 * PayCallback. Callers build it with the Activity, set the callback and the notify URL, and then
 * call payByOrderJson. Calling release when the screen goes away drops the Activity and the
 * callback, and later payments return false.
 */
package com.pelbelia.common.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 第三方支付: 用服务器创建的订单调起支付宝
 */
public class PayPresenter {

    private Activity mActivity;
    private PayCallback mPayCallback;
    private String mServiceNameAli;
    private String mServiceNameWx;
    private String mAliCallbackUrl;
    private String mAliPartner;
    private String mAliSellerId;
    private String mWxAppID;

    public PayPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * 订单中的H5支付地址, 没有时为空
     */
    public static String getH5PayUrl(JSONObject obj) {
        // A null obj and a missing h5_url field both give null.
        return obj == null ? null : obj.getString("h5_url");
    }

    /**
     * 调起支付, 支付成功时回调 onSuccess 并返回 true, 未支付返回 false
     */
    public boolean payByOrderJson(JSONObject obj, String money, String name) {
        // With no Activity (after release) or no order, nothing is launched.
        if (mActivity == null || obj == null) {
            return false;
        }
        // The order string is built from the server's orderid, the given money and name, and
        // mAliCallbackUrl as notify_url.
        String orderInfo = "out_trade_no=" + obj.getString("orderid") + "&total_amount=" + money
                + "&subject=" + name + "&notify_url=" + mAliCallbackUrl;
        // payV2 returns only once Alipay has a result, so this blocks the calling thread; it must
        // run off the main thread. The true flag lets Alipay show its own loading UI.
        Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
        // Only resultStatus "9000" counts as paid. Any other or missing status returns false and
        // the callback is not told.
        if (!"9000".equals(result.get("resultStatus"))) {
            return false;
        }
        if (mPayCallback != null) {
            mPayCallback.onSuccess();
        }
        return true;
    }

    public void setPayCallback(PayCallback payCallback) {
        mPayCallback = payCallback;
    }

    public void setServiceNameAli(String serviceNameAli) {
        mServiceNameAli = serviceNameAli;
    }

    public void setServiceNameWx(String serviceNameWx) {
        mServiceNameWx = serviceNameWx;
    }

    public void setAliCallbackUrl(String aliCallbackUrl) {
        mAliCallbackUrl = aliCallbackUrl;
    }

    public void setAliPartner(String aliPartner) {
        mAliPartner = aliPartner;
    }

    public void setAliSellerId(String aliSellerId) {
        mAliSellerId = aliSellerId;
    }

    public void setWxAppID(String wxAppID) {
        mWxAppID = wxAppID;
    }

    /**
     * After this, payByOrderJson returns false at once and no callback fires.
     */
    public void release() {
        mActivity = null;
        mPayCallback = null;
    }
}
