/*
 * Payment outcome; PayPresenter calls onSuccess after Alipay reports success.
 */
package com.pelbelia.common.pay;

/**
 * 支付结果
 */
public interface PayCallback {

    void onSuccess();

    void onFailed();
}
