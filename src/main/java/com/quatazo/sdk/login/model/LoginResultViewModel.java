/*
 * Base view model for the login screens: each request method calls one HKNetWork endpoint and
 * turns the callback into a LoginResult on a single result stream. Failures go through
 * postLoginFail and successes build an HKUser from the response and go through postLoginResult.
 * Subclasses override those two methods to add tracking or reroute results, so every request path
 * here picks up the override.
 */
package com.quatazo.sdk.login.model;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.livedata.Result;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

public class LoginResultViewModel extends BaseViewModel {

    private final MutableResult<LoginResult> loginResult =
            new MutableResult.Builder<LoginResult>().create();

    public Result<LoginResult> getLoginResult() {
        return loginResult;
    }

    public LoginResultViewModel() {
    }

    public void requestAccountLogin(String accountName, String pwd) {
        HKNetWork.getInstance().accountLogin(
                accountName,
                pwd,
                new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        HKLogger.i("requestAccountLogin fail " + msg);
                        // closeLoading runs before postLoginFail so the loader is gone before
                        // observers react to the failure.
                        closeLoading();
                        postLoginFail(msg);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The user starts from the typed name and password, then is filled from
                        // the response.
                        HKUser user =
                                new HKUser(accountName, pwd).updateFromJson(response);
                        postLoginResult(user);
                    }
                }
        );
    }

    public void requestPhoneLogin(String phone, String verifyCode) {
        HKNetWork.getInstance().phoneLogin(
                phone,
                verifyCode,
                new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        closeLoading();
                        postLoginFail(msg);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Phone login has no password to keep, so the user is built empty and
                        // filled only from the response.
                        HKUser user =
                                new HKUser().updateFromJson(response);
                        postLoginResult(user);
                    }
                }
        );
    }

    public void requestRegister(final String accountName, final String pwd) {
        HKNetWork.getInstance().accountRegister(
                accountName,
                pwd,
                new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        closeLoading();
                        postLoginFail(msg);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A successful registration is reported the same way as a login, through
                        // postLoginResult.
                        HKUser user = new HKUser(accountName, pwd).updateFromJson(response);
                        postLoginResult(user);
                    }
                }
        );
    }

    /**
     * The failure result carries only the message; code and data keep LoginResult's initial
     * values.
     */
    public void postLoginFail(String msg) {
        LoginResult result = new LoginResult();
        result.message = msg;
        loginResult.setValue(result);
    }

    public void postLoginResult(HKUser loginUser) {
        LoginResult result = new LoginResult().sucState(loginUser);
        loginResult.setValue(result);
    }

    /**
     * Posts whatever code, message and user the caller gives, for example CODE_INVALID_TOKEN with
     * a null user from HistoryViewModel.
     */
    public void postLoginResult(int code, String message, HKUser loginUser) {
        LoginResult result = new LoginResult();
        result.code = code;
        result.data = loginUser;
        result.message = message;
        loginResult.setValue(result);
    }
}
