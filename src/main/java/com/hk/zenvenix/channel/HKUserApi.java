/*
 * Channel user service, held as a single lazily created instance, that bridges the game's init,
 * login and logout calls to HKGameSDK. Each override first calls the parent implementation, then
 * the matching HKGameSDK method, and turns the SDK callbacks into the game's listener calls. Login
 * results are converted to UserInfo by toUserInfo.
 */
package com.hk.zenvenix.channel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.service.impl.DefaultUserService;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.callback.InitCallback;
import com.quatazo.sdk.callback.LoginCallback;
import com.quatazo.sdk.callback.LogoutCallback;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;

public class HKUserApi extends DefaultUserService {

    private HKUserApi() {

    }

    public static HKUserApi getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        public static final HKUserApi INSTANCE = new HKUserApi();
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull InitListener initListener) {
        super.init(activity, initListener);
        // An SDK init failure is reported with code 1. The success path logs before it notifies
        // the listener.
        HKGameSDK.getInstance().initSDK(activity, new InitCallback() {
            @Override
            public void onInitSuccess() {
                HKLogger.i("HKGameSDK initSDK success");
                initListener.onSuccess();
            }

            @Override
            public void onInitFailure(String errorMsg) {
                initListener.onFailed(1, errorMsg);
            }
        });
    }

    @Override
    public void exitGame() {
        HKApi.getInstance().showExitDialog();
    }

    @Override
    public void login(Activity activity, @NonNull LoginListener listener) {
        super.login(activity, listener);

        System.out.println("HK_SDK login start");
        // On success, loginResult.data is converted into a UserInfo. A failure whose code equals
        // LoginResult.CANCEL becomes onCancel, and any other failure passes the SDK code and
        // message through.
        HKGameSDK.getInstance().login(activity, new LoginCallback<LoginResult>() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                listener.onSuccess(toUserInfo(loginResult.data));
            }

            @Override
            public void onLoginFail(LoginResult loginResult) {
                if (loginResult.code == LoginResult.CANCEL) {
                    listener.onCancel();
                    return;
                }
                listener.onFailed(loginResult.code, loginResult.message);
            }
        });
    }

    static UserInfo toUserInfo(HKUser user) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(user.getUserId());
        // Falls back to the user id as text when the open id is empty or null. For example, an
        // open id of "" and a user id of 42 give "42".
        userInfo.setSdkUserID(TextUtils.isEmpty(user.getOpenId()) ? user.getUserId() + "" : user.getOpenId());
        userInfo.setAccessToken(user.getAccessToken());
        // The old-user flag is stored as 1 for true and 0 for false.
        userInfo.setIsOld(user.isOld() ? 1 : 0);
        userInfo.setAge(user.getAge());
        return userInfo;
    }

    @Override
    public void setLogoutListener(@NonNull LogoutListener logoutListener) {
        super.setLogoutListener(logoutListener);
        // Registers a new SDK logout callback on each call, and that callback notifies the given
        // listener directly when the SDK logs out.
        HKGameSDK.getInstance().setLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                logoutListener.onLogout();
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // The parent logout runs before the SDK's own logout.
        super.logout(activity);
        System.out.println("HK_SDK logout start");
        HKGameSDK.getInstance().logout();
    }
}
