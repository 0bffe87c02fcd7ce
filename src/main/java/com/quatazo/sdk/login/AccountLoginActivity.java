/*
 * Screen for logging in with an account name and password. A tap on login checks privacy consent
 * and field lengths, then asks the shared LoginResultViewModel to log in. The observer set up in
 * initEvent tracks every result, closes the screen and hands successes to LoginManager, and toasts
 * failure messages. The consent state comes in through the launch intent and goes back out as the
 * activity result.
 */
package com.quatazo.sdk.login;

import static com.quatazo.sdk.data.UserSource.ACCOUNT;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.view.HKClickableSpan;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.login.model.LoginResultViewModel;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.TextViewLinker;
import com.quatazo.sdk.utils.ViewsUtil;

public class AccountLoginActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private LoginResultViewModel viewModel;
    private View ivAccountClear;
    private View ivPwdClear;
    private CheckBox cbPrivacy;
    private TextView tvPrivacy;
    private TextViewLinker textViewLinker;
    private View btnLogin;
    private LinearLayout rootView;

    /**
     * Opens with consent unchecked and request code 0.
     */
    public static void actionStart(Activity context) {
        actionStart(context, false, 0);
    }

    public static void actionStart(Activity context, boolean isPrivacyAgree, int requestCode) {
        actionStart(context, isPrivacyAgree, requestCode, null);
    }


    /**
     * The bundle carries activity options such as a shared-element transition; finishActivity
     * later reports consent as the result.
     */
    public static void actionStart(Activity context, boolean isPrivacyAgree, int code, @Nullable Bundle bundle) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtra("isPrivacyAgree", isPrivacyAgree);
        context.startActivityForResult(intent, code, bundle);
    }


    @NonNull
    @Override
    protected String getLayoutName() {
        return "hkhy_act_account_login";
    }

    @NonNull
    @Override
    public LoginResultViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(LoginResultViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // cbPrivacy is assigned in initView, so this relies on initView running before initEvent.
        boolean isPrivacyAgree = getIntent().getBooleanExtra("isPrivacyAgree", false);
        cbPrivacy.setChecked(isPrivacyAgree);
        viewModel.getLoginResult().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(LoginResult loginResult) {
                // Tracking runs for every result, failed ones included, before the branch.
                handleLoginTrack(loginResult);
                if (loginResult.isSuc()) {
                    handleLoginSuccess(loginResult);
                } else {
                    // Failures with no message end without a toast.
                    if (!TextUtils.isEmpty(loginResult.message)) {
                        showToastMsg(loginResult.message);
                    }
                }
            }
        });
    }

    /**
     * A failure counts as a failed account login. On success, data must be non-null, and isOld
     * picks a login event for an existing user or a register event for a new one.
     */
    private void handleLoginTrack(LoginResult loginResult) {
        if (!loginResult.isSuc()) {
            TrackService.login(ACCOUNT, false);
            return;
        }
        if (loginResult.data.isOld()) {
            TrackService.login(ACCOUNT, true);
        } else {
            TrackService.registerTrack(ACCOUNT, true);
        }
    }

    /**
     * Uses a plain finish, skipping finishActivity's result and transition, before LoginManager
     * receives the result.
     */
    private void handleLoginSuccess(LoginResult loginResult) {
        finishWithoutAnima();
        LoginManager.inst().onLoginResult(loginResult);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleEvent(getStringByName("hk_acc_login"), true, false);
        rootView = findViewByName("hk_ll_contains");
        // The transition name lets this container act as a shared element when
        // ForgotPasswordActivity opens; transition names exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setTransitionName("abc");
        }
        ivAccountClear = findViewByName("hk_iv_account_clear");
        ivPwdClear = findViewByName("hk_iv_pwd_clear");
        etAccount = findViewByName("hkhy_et_account");
        etPassword = findViewByName("hkhy_et_password");
        ViewsUtil.bindFocusVisibility(etAccount, ivAccountClear);
        ViewsUtil.bindFocusVisibility(etPassword, ivPwdClear);
        ivAccountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account clears the password too, while the password button clears
                // only its own field.
                ViewsUtil.clearEditText(etAccount, etPassword);
            }
        });
        ivPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtil.clearEditText(etPassword);
            }
        });

        findViewByName("hk_tv_forgot_pwd").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HKLogger.i("start force pwd act");
                startForgetActivity();
            }
        });
        btnLogin = findViewByName("hk_btn_login");
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbPrivacy.isChecked()) {
                    showToastMsg(getStringByName("hk_tips_agree_privacy"));
                    return;
                }
                // Lengths are checked after trimming: " abc12 " becomes "abc12", 5 characters, and
                // is rejected. Accounts need 6 to 30 characters and passwords 6 to 18.
                String account = etAccount.getText().toString().trim();
                if (TextUtils.isEmpty(account) || account.length() < 6 || account.length() > 30) {
                    showToastMsg(getStringByName("hk_tips_acc_invalid"));
                    return;
                }
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 18) {
                    showToastMsg(getStringByName("hk_tips_pwd_invalid"));
                    return;
                }
                viewModel.requestAccountLogin(account, password);
                HKLogger.i("start login  ");


            }
        });
        ViewsUtil.bindBtnEnable(btnLogin, etAccount, etPassword);

        // Assigned after the login listener is set, which works because that listener reads
        // cbPrivacy only when clicked.
        cbPrivacy = findViewByName("hk_iv_privacy_select");
        tvPrivacy = findViewByName("hk_tv_privacy_tips");
        textViewLinker = new TextViewLinker(tvPrivacy, new HKClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget, @Nullable Object tag) {
                HKRouter.doProtocolEvent(AccountLoginActivity.this, tag);
            }
        });
        textViewLinker.bindPrivacyLink();
        // Both the tips text and its row toggle the box, so the whole row acts as the checkbox.
        tvPrivacy.setOnClickListener(getCheckBoxListener());
        findViewByName("hk_ll_privacy").setOnClickListener(getCheckBoxListener());
    }

    @NonNull
    private View.OnClickListener getCheckBoxListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbPrivacy.setChecked(!cbPrivacy.isChecked());
            }
        };
    }


    /**
     * Shares the login button and the container as transition elements; below Lollipop the screen
     * opens with no options.
     */
    private void startForgetActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    Pair.create(btnLogin, btnLogin.getTransitionName()),
                    Pair.create(rootView, rootView.getTransitionName())).toBundle();
            ForgotPasswordActivity.actionStart(this, bundle);
        } else ForgotPasswordActivity.actionStart(this, null);
    }

    /**
     * RESULT_OK means the box was checked, so the caller learns the consent state.
     * finishAfterTransition plays the shared-element transition back where it is supported.
     */
    @Override
    protected void finishActivity() {
        setResult(cbPrivacy.isChecked() ? RESULT_OK : RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Plain finish with no result set and no return transition.
     */
    protected void finishWithoutAnima(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity; a result set after finish is lost.
        finishActivity();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has created the linker.
        if (textViewLinker != null) textViewLinker.clear();
    }
}
