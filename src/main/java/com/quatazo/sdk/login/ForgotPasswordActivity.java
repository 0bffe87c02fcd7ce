/*
 * Resets a password using a phone number, a verification code and a new password. initView ties
 * each field to its clear icon and ties the confirm button's enabled state to the three fields.
 * initEvent wires the code button: it checks the phone, requests a code, and follows countdown
 * state for its label. The confirm button checks all three inputs and submits. Any non-empty
 * action result closes the screen with finishAfterTransition. onDestroy calls the view model's
 * onCleared directly.
 */
package com.quatazo.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.utils.ResourceUtil;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.data.state.VerifyCodeState;
import com.quatazo.sdk.login.model.ForgotPwdViewModel;
import com.quatazo.sdk.utils.ViewsUtil;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends BaseActivity {

    private ForgotPwdViewModel viewModel;
    private TextView btnVerifyCode;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private View hkBtnSure;

    /**
     * The bundle is passed as the options argument of startActivity, not as intent extras, so it
     * can carry transition options.
     */
    public static void actionStart(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);

        context.startActivity(intent, bundle);
    }

    @NonNull
    @Override
    protected BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(ForgotPwdViewModel.class);
    }


    @Override
    protected void initView() {
        super.initView();
        initTitleEvent(getStringByName("hk_reset_password"), true, false);

        LinearLayout llContains = findViewByName("hk_ll_contains");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setTransitionName exists only from Lollipop on. "abc" is the same name
            // HistoryActivity gives its own container.
            llContains.setTransitionName("abc");
        }

        etPhone = findViewByName("hkhy_et_iphone");
        View ivPhoneClear = findViewByName("hk_iv_phone_clear");
        // ViewsUtil links each clear icon's visibility to focus on its field. The same pairing is
        // repeated for the code and password fields.
        ViewsUtil.bindFocusVisibility(etPhone, ivPhoneClear);

        etCode = findViewByName("hkhy_et_verify_code");
        View ivCodeClear = findViewByName("hk_iv_verify_code_clear");
        ViewsUtil.bindFocusVisibility(etCode, ivCodeClear);
        View ivPwdClear = findViewByName("hk_iv_pwd_clear");
        etPassword = findViewByName("hkhy_et_password");
        ViewsUtil.bindFocusVisibility(etPassword, ivPwdClear);

        hkBtnSure = findViewByName("hk_btn_sure");
        // The confirm button's enabled state is bound to the phone, code and password fields
        // together.
        ViewsUtil.bindBtnEnable(hkBtnSure, etPhone, etCode, etPassword);

        btnVerifyCode = findViewByName("hk_btn_verify_code");

        // The password hint is replaced at runtime from a string resource looked up by name.
        etPassword.setHint(ResourceUtil.getString("hk_hint_limit_pwd"));
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // 获取验证码点击事件
        btnVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 尝试请求获取验证码
                String phone = etPhone.getText().toString();
                // Only length is checked, not digits: a 10-character entry is rejected with a
                // toast, and any 11-character entry is accepted.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    viewModel.showToastText(getStringByName("hk_tips_phone_invalid"));
                    return;
                }
                // The phone is sent with the fixed type string "PASSWORD_RESET".
                viewModel.requestVerifyCode(phone, "PASSWORD_RESET");
            }
        });

        viewModel.getCountDownTime().observe(this, new Observer<VerifyCodeState>() {
            @Override
            public void onChanged(VerifyCodeState verifyCodeState) {
                // Each VerifyCodeState sets both the button text and whether it can be tapped.
                btnVerifyCode.setText(verifyCodeState.verifyCodeStr);
                btnVerifyCode.setEnabled(verifyCodeState.enable);
            }
        });
        // Forced off here, after the initView binding was set up, so the screen opens with confirm
        // disabled.
        hkBtnSure.setEnabled(false);

        hkBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 输入检查
                String phone = etPhone.getText().toString();
                // Checks run in order: phone, then code, then password. The first failure shows
                // its toast and stops. For example, a valid phone with an empty code shows only
                // the code toast.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showToastMsg(getStringByName("hk_tips_phone_invalid"));
                    return;
                }
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToastMsg(getStringByName("hk_tips_code_invalid"));
                    return;
                }
                String pwd = etPassword.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showToastMsg(getStringByName("hk_tips_pwd_invalid"));
                    return;
                }
                // 提交
                viewModel.requestResetPassword(phone, code, pwd);
            }
        });

        viewModel.getActionResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                // A null or empty result is ignored; any non-empty string closes the screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                finishActivity();
            }
        });
    }

    @Override
    protected void finishActivity() {
        // ActivityCompat plays the reverse shared-element transition where the platform supports
        // it, and otherwise just finishes.
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCleared is invoked on the view model by hand, after the base class's onDestroy.
        viewModel.onCleared();
    }

    @NonNull
    @Override
    protected String getLayoutName() {
        // Layout resource name looked up at runtime.
        return "hkhy_act_forgot_password";
    }
}
