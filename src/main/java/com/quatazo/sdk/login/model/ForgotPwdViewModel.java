/*
 * Resets a password from a phone number, SMS code and new password, reusing PhoneCodeModel's code
 * sending and countdown; success posts the string success on getActionResult.
 */
package com.quatazo.sdk.login.model;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

public class ForgotPwdViewModel extends PhoneCodeModel {

    private MutableResult<String> result = new MutableResult<>();

    public MutableResult<String> getActionResult() {
        return this.result;
    }

    public void requestResetPassword(String mobile, String verifyCode, String pwdStr) {
        showLoading();
        HKNetWork.getInstance().resetPassword(mobile, verifyCode, pwdStr, new NetworkCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // Failure only closes loading and shows a generic network error toast; the
                // server's code and message are not shown and nothing is posted.
                closeLoading();
                showToastText(ResourceUtil.getString("hk_tips_net_error"));
            }

            @Override
            public void onResponse(JSONObject response) {
                closeLoadingAsync();
                result.setValue("success");
            }
        });
    }
}
