package com.hk.zenvenix.channel;

import android.text.TextUtils;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.user.LoginListenerWrapper;
import com.quatazo.sdk.data.bean.HKUser;

import org.json.JSONObject;

/**
 * The channel's login listener, which also receives the login-verify answer: the answer is read
 * as a user (the keys of HKUser.handJavaObject) and reported as a UserInfo, a failure as code 31.
 */
public class LoginVerifyCallback extends LoginListenerWrapper implements NetworkCallback {

    public LoginVerifyCallback(LoginListener listener) {
        super(listener);
    }

    @Override
    public void onFailure(int code, String msg) {
        onFailed(31, msg);
    }

    /**
     * Same mapping as HKUserApi: an empty open_id falls back to the user id as text.
     */
    @Override
    public void onResponse(JSONObject data) {
        HKUser user = new HKUser().handJavaObject(data);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user.getUserId());
        userInfo.setSdkUserID(TextUtils.isEmpty(user.getOpenId()) ? user.getUserId() + "" : user.getOpenId());
        userInfo.setAccessToken(user.getAccessToken());
        userInfo.setIsOld(user.isOld() ? 1 : 0);
        userInfo.setAge(user.getAge());
        onSuccess(userInfo);
    }
}
