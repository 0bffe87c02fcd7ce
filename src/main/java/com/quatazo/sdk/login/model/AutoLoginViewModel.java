/*
 * Runs a delayed automatic login for the last cached account. requestCacheUser posts a tips text
 * and starts a 1.2 second timer whose finish sends the cached user's id, name and token to the
 * auto-login endpoint. Results land on loginState, and success also replaces loginTips.
 * requestCancelLogin stops the timer and drops a late success response.
 */
package com.quatazo.sdk.login.model;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

public class AutoLoginViewModel extends BaseViewModel {

    protected final MutableResult<LoginResult> loginState =
            new MutableResult.Builder<LoginResult>().setAllowNullValue(true).create();

    protected final MutableResult<String> loginTips = new MutableResult<>();

    protected CountDownTimer downTimer;
    private boolean isCancel = false;

    public MutableResult<LoginResult> getLoginState() {
        return this.loginState;
    }

    public MutableResult<String> getLoginTips() {
        return this.loginTips;
    }

    public void requestCacheUser() {
        String cacheUserName = UserManager.getInstance().getCacheUserName();
        // No cached name means there is nothing to log in with, so the invalid state is posted at
        // once and no timer starts.
        if (TextUtils.isEmpty(cacheUserName)) {
            postLoginInvalidState();
            return;
        }
        // The timer is built once, so later calls restart it with the name captured the first time
        // and skip the tips text.
        if (downTimer == null) {
            HKUser user = UserManager.getInstance().findUser(cacheUserName);
            // Falls back to the raw cached name when no user record matches it.
            String showUserName = user != null ? user.getAccName() : cacheUserName;
            String tipsFormat = ResourceUtil.getString("hk_tips_auto_login");
            String showTipsText = String.format(tipsFormat, showUserName);
            loginTips.setValue(showTipsText);

            // onFinish fires after 1200 ms; the ticks, about every 500 ms, are only logged.
            downTimer = new CountDownTimer(1200, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    HKLogger.i("onTick " + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    requestAutoLogin(cacheUserName);
                }
            };
        }
        // A new request clears an earlier cancel.
        isCancel = false;
        downTimer.start();
    }

    private void requestAutoLogin(String cacheUserName) {
        // The user is looked up again when the timer fires, so a record removed during the delay
        // posts the invalid state.
        HKUser user = UserManager.getInstance().findUser(cacheUserName);
        if (user == null) {
            postLoginInvalidState();
            return;
        }
        HKNetWork.getInstance().autoLogin(
                user.getUserId(),
                user.getUserName(),
                user.getToken(),
                new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // Only CODE_INVALID_TOKEN is copied into result.code; other codes leave it
                        // as LoginResult sets it, with a user holding the cached name and an empty
                        // password.
                        HKUser user = new HKUser(cacheUserName, "");
                        LoginResult result = new LoginResult();
                        result.data = user;
                        if (code == SdkConfig.CODE_INVALID_TOKEN) {
                            result.code = code;
                        }
                        result.message = msg;
                        loginState.setValue(result);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Drops a success that arrives after requestCancelLogin.
                        if (isCancel) {
                            return;
                        }
                        postLoginSuccess(user.updateFromJson(response));
                    }
                }
        );
    }

    private void postLoginSuccess(HKUser user) {
        LoginResult result = new LoginResult();
        result.data = user;
        result.code = LoginResult.SUCCESS;

        String successTips =
                String.format(ResourceUtil.getString("hk_tips_auto_login_suc"), user.getAccName());
        loginTips.setValue(successTips);

        loginState.setValue(result);
    }

    /**
     * Posts a result carrying only the invalid-login message; code and data keep LoginResult's
     * initial values.
     */
    protected void postLoginInvalidState() {
        LoginResult result = new LoginResult();
        result.message = ResourceUtil.getString("hk_tips_login_invalid");
        loginState.setValue(result);
    }

    public void requestCancelLogin() {
        // The flag is set as well as the timer cancelled because the request may already be in
        // flight.
        isCancel = true;
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    public boolean isCancel() {
        return isCancel;
    }
}
