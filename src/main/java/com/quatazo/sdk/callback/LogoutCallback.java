package com.quatazo.sdk.callback;

/**
 * (登出接口) LogoutCallback
 *
 */
public interface LogoutCallback {

    /**
     * 登出完成
     */
    void onLogoutSuccess();
}
