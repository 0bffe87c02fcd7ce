/*
 * Backs a login-history screen: it publishes saved accounts as a list, derives a selected user
 * from the list's first entry, deletes local records and logs in again with a stored token.
 * Failures found before the request are tracked as failed history logins, and successes are
 * tracked and passed on without being posted to the inherited loginResult stream.
 */
package com.quatazo.sdk.login.model;

import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryViewModel extends LoginResultViewModel {

    private final MutableLiveData<String> _accountWindowState = new MutableLiveData<>();

    public LiveData<String> getAccountListWindowState() {
        return _accountWindowState;
    }

    public void setAccountWindowState(String state){
        _accountWindowState.setValue(state);
    }

    private final MutableLiveData<List<HKUser>> _userList = new MutableLiveData<>();

    public LiveData<List<HKUser>> loginUserInfoList() {
        return _userList;
    }

    /**
     * Created lazily by cacheUser(); setCacheUser needs cacheUser() to have been called first.
     */
    private MediatorLiveData<HKUser> _cacheUser = null;

    public LiveData<HKUser> cacheUser() {
        if (_cacheUser == null) {
            _cacheUser = new MediatorLiveData<>();
            _cacheUser.addSource(_userList, new Observer<List<HKUser>>() {
                @Override
                public void onChanged(List<HKUser> hkUsers) {
                    HKLogger.i("_userList onChanged");
                    // Each list change reselects the first entry, and an empty list clears the
                    // selection to null.
                    if (hkUsers.size() == 0) {
                        setCacheUser(null);
                    } else {
                        setCacheUser(hkUsers.get(0));
                    }
                }
            });
        }
        return _cacheUser;
    }

    public void setCacheUser(HKUser user) {
        _cacheUser.setValue(user);
    }

    public void requestAllLoginUserInfo() {
        HKUser currentUser = UserManager.getInstance().getUser();
        if (currentUser == null) {
            getAllUser();
        } else {
            List<HKUser> cacheList = new ArrayList<>();
            cacheList.add(currentUser);
            _userList.setValue(cacheList);
            // The current user is shown at once as a one-item list, then after 500 ms the full
            // saved list replaces it; the Handler runs on the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getAllUser();
                }
            }, 500);
        }
    }

    private void getAllUser() {
        List<HKUser> list = UserManager.getInstance().findAllUser();
        // An empty or missing saved list keeps whatever the LiveData already holds instead of
        // posting an empty one.
        if (list == null || list.size() == 0) {
            return;
        }
        _userList.setValue(list);
    }

    public void deleteLoginUserInfo(HKUser user) {
        if (user == null) {
            return;
        }
        UserManager.getInstance().deleteUser(user.getUserName());
        //这里只删除本地的数据，不调用接口删除。
        try {
            // The in-memory list is changed only when a user is selected and the list is
            // non-empty; otherwise the record is removed from storage alone.
            HKUser cacheUser = _cacheUser.getValue();
            if (cacheUser == null) {
                return;
            }
            List<HKUser> userList = _userList.getValue();
            if (userList == null || userList.size() == 0) {
                return;
            }
            // Removal relies on HKUser equality, and the same list instance is re-posted so
            // observers, including the cacheUser mediator, run again and reselect the first entry.
            if (userList.remove(user)) {
                _userList.setValue(userList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestLoginFromHistory(final String name) {
        HKUser user = UserManager.getInstance().findUser(name);
        if (user == null) {
            HKLogger.e("不存在的用户:" + name);
            // Both early failures go through the overridden postLoginFail, which tracks a failed
            // history login and posts CODE_INVALID_TOKEN with the message.
            postLoginFail("登录失败302:" + name);
            return;
        }
        String token = user.getToken();
        if (TextUtils.isEmpty(token)) {
            postLoginFail("token has invalid");
            return;
        }

        HKNetWork.getInstance().autoLogin(
                user.getUserId(),
                user.getUserName(),
                token,
                new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        HKLogger.i("requestLoginWith token  fail " + msg);
                        // Network failures post the server code and message directly, without the
                        // failure tracking done in postLoginFail.
                        postLoginResult(code, msg, null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // A fresh HKUser filled from the response, not the stored record, is
                        // passed on.
                        postLoginResult(new HKUser().updateFromJson(response));
                    }
                }
        );
    }

    @Override
    public void postLoginFail(String msg) {
        handleLoginTrack(false);

        postLoginResult(SdkConfig.CODE_INVALID_TOKEN, msg, null);
    }

    /**
     * 登录历史的成功结果追加埋点，并交给 LoginManager 处理。
     */
    @Override
    public void postLoginResult(HKUser loginUser) {
        handleLoginTrack(true);

        LoginResult loginResult = new LoginResult();
        loginResult.code = LoginResult.SUCCESS;
        loginResult.data = loginUser;
        LoginManager.inst().onLoginResult(loginResult);
    }

    private void handleLoginTrack(boolean isSuc) {
        TrackService.login("history", isSuc);
    }
}
