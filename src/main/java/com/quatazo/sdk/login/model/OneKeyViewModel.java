/*
 * Logs in with a one-key token and carrier name, reusing the base class's posting: failure posts
 * the server message, and success posts a user filled from the response.
 */
package com.quatazo.sdk.login.model;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

public class OneKeyViewModel extends LoginResultViewModel {

    public void requestOneKeyLogin(String token, String carrier) {
        HKNetWork.getInstance().oneKeyLogin(token, carrier, new NetworkCallback() {
            @Override
            public void onFailure(int code, String msg) {
                postLoginFail(msg);
            }

            @Override
            public void onResponse(JSONObject response) {
                HKUser user = new HKUser().updateFromJson(response);
                postLoginResult(user);
            }
        });
    }
}
