package com.hk.zenvenix.listeners;

/**
 * Payment result. Payment failures use code 21.
 */
public interface PaymentListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMsg);

    void onCancel();
}
