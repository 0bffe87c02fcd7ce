/*
 * Handles guest login. It first tries the locally saved guest account, decrypting its password
 * with the user name as key, and falls back to fetching a random account from the server. The
 * fetched name and password are kept in fields so requestRegister() can register them, and
 * handleVisitorLoginResult uses needSaveVisitor to count a result as a guest login or a
 * registration, saving encrypted credentials after a successful registration.
 */
package com.quatazo.sdk.login.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;
import com.quatazo.sdk.utils.DescUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VisitorModel extends LoginResultViewModel {

    private MutableLiveData<HKUser> randAccount = new MutableLiveData<>();
    /**
     * Set to true by getRandAccount and not cleared in this class, so once a random account has
     * been fetched every later result is tracked as a registration.
     */
    private AtomicBoolean needSaveVisitor = new AtomicBoolean();

    public LiveData<HKUser> getQuickLoginResult() {
        return randAccount;
    }

    public VisitorModel() {
    }

    public void requestQuickLogin() {
        // 先查询本地缓存，然后再随机获取
        HKUser visitorUser = UserManager.getInstance().getVisitorUser();
        if (visitorUser == null) {
            getRandAccount();
            return;
        }
        String visitorName = visitorUser.getUserName();
        // The saved password is stored encrypted with the user name as key, matching the encrypt
        // call in handleVisitorLoginResult.
        String visitorPwd = DescUtil.decrypt(visitorUser.getPassword(), visitorName);

        requestQuickLogin(visitorName, visitorPwd);
    }

    public void requestQuickLogin(String visitorName, String visitorPwd) {
        // An empty name or password falls back to fetching a new random account.
        if (TextUtils.isEmpty(visitorName) || TextUtils.isEmpty(visitorPwd)) {
            getRandAccount();
        } else {
            showLoading();
            requestAccountLogin(visitorName, visitorPwd);
        }
    }

    private String username;
    private String password;

    //使用随机获取的游客账号注册
    public void requestRegister() {
        // Both fields are cleared when a fetch starts, so this shows a toast until a fetch has
        // returned non-empty values.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToastText("游客登录失败");
        } else {
            requestRegister(username, password);
        }
    }

    public void handleVisitorLoginResult(final LoginResult visitorResult) {
        if (!needSaveVisitor.get()) { //直接使用游客账号登录的情况。不需要算注册数
            TrackService.login("visitor", visitorResult.isSuc());
        } else { //注册数埋点，注册成功，需要保存用户账号密码信息
            TrackService.registerTrack("visitor", visitorResult.isSuc());
            if (visitorResult.isSuc()) {
                HKUser cacheUser = visitorResult.data;
                String pwd = DescUtil.encrypt(cacheUser.getPassword(), cacheUser.getUserName());
                UserManager.getInstance().saveVisitorUser(cacheUser.getUserName(), pwd);
            }
        }
    }
    public void getRandAccount() {
        needSaveVisitor.set(true);
        showLoading();
        // Clearing first keeps requestRegister from reusing credentials from an earlier fetch
        // while this one is pending or if it fails.
        username = "";
        password = "";
        HKNetWork.getInstance().getRandAccount(new NetworkCallback() {
            @Override
            public void onFailure(int code, String msg) {
                closeLoading();
                handleFail(code, msg);
            }

            @Override
            public void onResponse(JSONObject response) {
                username = response.optString("username");
                password = response.optString("password");
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    HKLogger.i(
                            "getRandAccount response error: username or password is empty"
                    );
                } else {
                    randAccount.setValue(new HKUser(username, password));
                }
                closeLoading();
            }
        });
    }

    /**
     * Both overrides only delegate to the base class, so results post to the inherited stream
     * unchanged.
     */
    @Override
    public void postLoginFail(String msg) {
        super.postLoginFail(msg);
    }

    @Override
    public void postLoginResult(HKUser loginUser) {
        super.postLoginResult(loginUser);
    }
}
