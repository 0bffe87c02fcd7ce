package com.hk.zenvenix.listeners;

/**
 * SDK init result. Init failures use code 1.
 */
public interface InitListener {
    void onSuccess();

    void onFailed(int errorCode, String msg);
}
