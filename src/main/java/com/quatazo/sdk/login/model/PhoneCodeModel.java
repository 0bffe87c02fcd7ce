/*
 * Sends SMS verification codes and drives a 60-second resend countdown published on
 * getCountDownTime. The countdown starts on every request right after the send call is issued,
 * without waiting for the response, and onCleared cancels it.
 */
package com.quatazo.sdk.login.model;

import android.os.CountDownTimer;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.livedata.Result;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.data.state.VerifyCodeState;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

public class PhoneCodeModel extends LoginResultViewModel {

    private CountDownTimer downTimer;

    private final MutableResult<VerifyCodeState> countDownTime = new MutableResult<>();

    /**
     * Read once when the model is created and reused as the label shown after the countdown ends.
     */
    private final String verifyCodeDefaultStr = ResourceUtil.getString("hk_verify_code");

    public Result<VerifyCodeState> getCountDownTime() {
        return countDownTime;
    }

    public void requestVerifyCode(String mobile, String type) {
        if (downTimer == null) {
            // Built once and reused: 60000 ms in total with a tick every 1000 ms.
            downTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds, so 59000 ms left shows 59s and 58999
                    // ms shows 58s.
                    countDownTime.setValue(
                            new VerifyCodeState(millisUntilFinished / 1000 + "s")
                    );
                }

                @Override
                public void onFinish() {
                    // Finishing restores the default label with the flag set to true.
                    countDownTime.setValue(
                            new VerifyCodeState(verifyCodeDefaultStr, true)
                    );
                }
            };
        }

        showLoading();
        HKNetWork.getInstance().sendSmsCode(
                mobile,
                0,
                "",
                type,
                new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure shows a fixed error toast, while the countdown already started
                        // keeps running.
                        closeLoading();
                        showToastText(ResourceUtil.getString("hk_verify_code_error"));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        closeLoading();
                    }
                }
        );

        downTimer.start();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
