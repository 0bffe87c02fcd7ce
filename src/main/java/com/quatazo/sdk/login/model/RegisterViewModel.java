/*
 * Fetches a server-generated account for the registration screen and publishes it on
 * getRandAccountResult; registering it afterwards goes through the inherited requestRegister.
 */
package com.quatazo.sdk.login.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

public class RegisterViewModel extends LoginResultViewModel {

    private MutableLiveData<HKUser> randAccount = new MutableLiveData<>();

    public LiveData<HKUser> getRandAccountResult() {
        return randAccount;
    }

    public RegisterViewModel() {
    }

    public void getRandAccount() {
        HKNetWork.getInstance().getRandAccount(new NetworkCallback() {
            @Override
            public void onFailure(int code, String msg) {
                closeLoading();
                handleFail(code, msg);
            }

            @Override
            public void onResponse(JSONObject response) {
                String username = response.optString("username");
                String password = response.optString("password");
                // optString returns an empty string for a missing field, so both values must be
                // non-empty before a user is posted; otherwise the error is only logged and
                // observers see nothing.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    HKLogger.i(
                            "getRandAccount response error: username or password is empty"
                    );
                } else {
                    // The posted user holds the generated password as received.
                    randAccount.setValue(new HKUser(username, password));
                }
            }
        });
    }

}
