package com.hk.zenvenix.channel;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.user.LoginListenerWrapper;
import com.quatazo.sdk.data.bean.HKUser;

import org.json.JSONObject;

/**
 * The channel's login listener, which also receives the login-verify answer: the answer is read
 * as a user (the keys of HKUser.updateFromJson) and reported as HKUserApi.toUserInfo maps it, a
 * failure as code 31.
 */
public class LoginVerifyCallback extends LoginListenerWrapper implements NetworkCallback {

    public LoginVerifyCallback(LoginListener listener) {
        super(listener);
    }

    @Override
    public void onFailure(int code, String msg) {
        onFailed(31, msg);
    }

    @Override
    public void onResponse(JSONObject data) {
        onSuccess(HKUserApi.toUserInfo(new HKUser().updateFromJson(data)));
    }
}
