/*
 * Runs the automatic login for a cached account. Setup subscribes to the view model's tip text and
 * login result, then calls requestCacheUser. A success hides the switch button and progress view,
 * then hands the result to LoginManager after 500 ms and finishes. A failure, or a tap on the
 * switch button, clears stored user data and enters the account-switch flow at most once, guarded
 * by a volatile flag.
 */
package com.quatazo.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.model.AutoLoginViewModel;

/**
 * 自动登录页
 */
public class AutoLoginActivity extends BaseActivity {

    private View btnSwitch;
    private View autoPb;
    private TextView tvAutoTips;
    private AutoLoginViewModel viewModel;
    /**
     * Set on the first call to startSwitchAccountAndFinish. Both the switch button and a failed
     * result reach that method, and this flag keeps LoginManager.onSwitchAccount and finish from
     * running twice.
     */
    private volatile boolean isStartAccAct;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AutoLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(AutoLoginViewModel.class);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initView() {
        tvAutoTips = findViewByName("hk_tv_auto_tips");
        btnSwitch = findViewByName("hk_btn_switch");
        autoPb = findViewByName("hk_auto_pb");
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HKLogger.i("btnSwitch " + System.currentTimeMillis());
                // The order is: cancel the view model's login request, log the user out, then
                // switch accounts.
                viewModel.requestCancelLogin();
                UserManager.getInstance().logout();
                startSwitchAccountAndFinish();
            }
        });
        viewModel.getLoginTips().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                tvAutoTips.setText(msg);
            }
        });
        viewModel.getLoginState().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(final LoginResult loginResult) {
                handleLoginTrack(loginResult);
                if (loginResult.isSuc()) {
                    setStartLoginView();
                    // loginResult is final so this Runnable can capture it; the handoff runs 500
                    // ms later on the main thread.
                    ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleLoginSuccess(loginResult);
                        }
                    }, 500);
                } else {
                    // Every failure clears the last-user record. An invalid-token code also
                    // deletes the account in loginResult.data by user name, when that data is
                    // non-null.
                    UserManager.getInstance().clearLastUser();
                    if (!TextUtils.isEmpty(loginResult.message)) {
                        showToastMsg(loginResult.message);
                    }
                    if (loginResult.code == SdkConfig.CODE_INVALID_TOKEN) {
                        HKUser lastLoginUser = loginResult.data;
                        if (lastLoginUser != null) {
                            UserManager.getInstance().deleteUser(lastLoginUser.getUserName());
                        }
                    }
                    startSwitchAccountAndFinish();
                }
            }
        });
        // Issued only after both observers are registered.
        viewModel.requestCacheUser();
    }

    /**
     * 登录追踪
     */
    private void handleLoginTrack(LoginResult loginResult) {
        // Reports an "auto" login with its success flag for every result, before any other
        // handling.
        TrackService.login("auto", loginResult.isSuc());
    }

    private void setStartLoginView() {
        btnSwitch.setVisibility(View.INVISIBLE);
        autoPb.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean interceptKeyBackEvent() {
        return true;
    }

    private void startSwitchAccountAndFinish() {
        if (isStartAccAct){
            return;
        }
        isStartAccAct = true;
        LoginManager.inst().onSwitchAccount();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理登录成功
     */
    private void handleLoginSuccess(LoginResult loginResult) {
        // LoginManager receives the result before the screen closes.
        LoginManager.inst().onLoginResult(loginResult);
        finish();
    }

    @NonNull
    @Override
    protected String getLayoutName() {
        // The layout is resolved by resource name, not by an R id.
        return "hkhy_act_auto_login";
    }
}
