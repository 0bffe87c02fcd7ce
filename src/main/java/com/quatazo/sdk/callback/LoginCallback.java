package com.quatazo.sdk.callback;

/**
 * (登录结果回调) LoginCallback
 *
 */
public interface LoginCallback<T> {

    /**
     * 登陆成功,在游戏服务器未校验前，游戏功能不可用
     *
     * @param userInfo 登陆成功返回的玩家信息
     */
    void onLoginSuccess(T userInfo);

    /**
     * 登陆失败
     */
    void onLoginFail(T result);
}
