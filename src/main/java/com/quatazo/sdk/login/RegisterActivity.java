/*
 * Registration screen that fills in a generated account name and password from RegisterViewModel,
 * checks the privacy checkbox and the field lengths when the confirm button is tapped, and asks
 * the view model to register. Views are looked up by resource name in initView, and initEvent then
 * reads the launch extra and subscribes to the view model's two LiveData results, so initView has
 * to run first. A successful login result records a registration track event, closes the screen
 * and passes the result to LoginManager. When the screen closes, the privacy checkbox state goes
 * back to the caller as the activity result.
 */
package com.quatazo.sdk.login;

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
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.view.HKClickableSpan;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.model.RegisterViewModel;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.TextViewLinker;
import com.quatazo.sdk.utils.ViewsUtil;

public class RegisterActivity extends BaseActivity {
    private EditText etAccount,etPassword;
    private RegisterViewModel viewModel;

    private CheckBox cbPrivacy;
    private TextViewLinker textViewLinker;


    /**
     * 显示界面
     * @param requestCode  上级界面传进来的标志
     */
    public static void actionStart(Activity context, boolean isPrivacyAgree, int requestCode, Bundle bundle){
        // The caller's privacy-agreement state travels as the "isPrivacyAgree" extra, which
        // initEvent reads back into the checkbox; the outcome returns to the caller's
        // onActivityResult under requestCode.
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("isPrivacyAgree", isPrivacyAgree);
        context.startActivityForResult(intent, requestCode, bundle);
    }

    /**
     *  返回 界面 layout 对应的键值
     */
    @Override
    @NonNull
    protected String getLayoutName() {
        return "hkhy_act_register_account";
    }

    @NonNull
    @Override
    public RegisterViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(RegisterViewModel.class);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Defaults to false when the activity is started without the extra, which leaves the box
        // unchecked; cbPrivacy is assigned in initView, so it must already have run.
        boolean isPrivacyAgree = getIntent().getBooleanExtra("isPrivacyAgree", false);
        cbPrivacy.setChecked(isPrivacyAgree);

        // Fills both fields each time the view model publishes a generated user, placing the
        // cursor after the name so that typing appends to it.
        viewModel.getRandAccountResult().observe(this, new Observer<HKUser>() {
            @Override
            public void onChanged(HKUser hkUser) {
                etAccount.setText(hkUser.getUserName());
                etAccount.setSelection(hkUser.getUserName().length());

                etPassword.setText(hkUser.getPassword());
            }
        });
        // Triggers the generated-account request whose answer the observer above writes into the
        // fields.
        viewModel.getRandAccount();

        viewModel.getLoginResult().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(LoginResult result) {
                // Failures whose message is null or empty are dropped without any feedback.
                if (result.isSuc()) {
                    handleLoginResult(result);
                } else if (!TextUtils.isEmpty(result.message)) {
                    showToastMsg(result.message);
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayout llContains = findViewByName("hk_ll_contains");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Names the container so it can take part in a shared-element transition, which
            // finishActivity plays back through finishAfterTransition.
            llContains.setTransitionName("abc");
        }
        initTitleEvent(getStringByName("hk_regis_acc"),true, false);
        ivClose.setVisibility(View.GONE);
        TextView btnSure = findViewByName("hk_btn_register_sure");

        btnSure.setTag("btn_register_sure");
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in the order privacy, account, password, and the first failure shows
                // its toast and returns, so each tap shows at most one message.
                if(!cbPrivacy.isChecked()){
                    showToastMsg(getStringByName("hk_tips_agree_privacy"));
                    return;
                }

                String account = etAccount.getText().toString();
                // Account must be 6 to 30 characters; for example, a 5-character name such as
                // "abc12" fails here and no request is sent.
                if (TextUtils.isEmpty(account) || account.length() < 6 || account.length() > 30) {
                    showToastMsg(getStringByName("hk_tips_acc_invalid"));
                    return;
                }
                String pwd = etPassword.getText().toString();
                // The password range is narrower, 6 to 18 characters, so a 20-character password
                // is rejected even though it would pass the account check.
                if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 18) {
                    showToastMsg(getStringByName("hk_tips_pwd_invalid"));
                    return;
                }
                viewModel.requestRegister(account, pwd);
            }
        });

        View ivClearAcc=findViewByName("hk_iv_account_clear");
        etAccount = findViewByName("hkhy_et_account");
        ViewsUtil.bindFocusVisibility(etAccount,ivClearAcc);

        View ivClearPwd=findViewByName("hk_iv_pwd_clear");
        etPassword = findViewByName("hkhy_et_password");
        etAccount.setHint(getStringByName("hk_hint_limit_acc"));
        etPassword.setHint(getStringByName("hk_hint_limit_pwd"));
        ViewsUtil.bindFocusVisibility(etPassword,ivClearPwd);

        ViewsUtil.bindBtnEnable(btnSure,etAccount,etPassword);

        TextView tvPrivacyTips = findViewByName("hk_tv_privacy_tips");
        // Link taps in the privacy text go to HKRouter together with the span's tag object; the
        // linker is kept in a field so that onDestroy can clear it.
        textViewLinker = new TextViewLinker(tvPrivacyTips, new HKClickableSpan.OnClickListener() {
                    @Override
                    public void onClick(View widget, Object object) {
                        HKRouter.doProtocolEvent(RegisterActivity.this, object);
                    }
                });
        textViewLinker.bindPrivacyLink();

        cbPrivacy = findViewByName("hk_iv_privacy_select");
        // Tapping the tips text toggles the checkbox too, not only tapping the box itself.
        tvPrivacyTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbPrivacy.setChecked(!cbPrivacy.isChecked());
            }
        });
    }

    @Override
    protected void finishActivity() {
        // RESULT_OK means the privacy box was checked on leaving and RESULT_CANCELED means it was
        // not, so the caller learns the agreement state.
        setResult(cbPrivacy.isChecked() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    private void handleLoginResult(LoginResult result){
        // Records the registration under "account" first; finish runs before
        // LoginManager.onLoginResult, so this screen is already finishing when the result is
        // dispatched.
        TrackService.registerTrack("account", true);
        finish();
        LoginManager.inst().onLoginResult(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textViewLinker != null) {
            textViewLinker.clear();
        }
    }
}
