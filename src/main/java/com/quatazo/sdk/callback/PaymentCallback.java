package com.quatazo.sdk.callback;

/**
 * (支付结果回调) PaymentCallback
 *
 */
public interface PaymentCallback {

    /**
     * 支付成功
     */
    void onSuccess();

    /**
     * 支付失败
     */
    void onFailed(String message);
}
