/*
 * Offers one-tap login with the most recent account and switches to phone login when needed. Login
 * results from two sources reach this activity's own onChanged: the LiveDataBus LoginResultEvent
 * stream and the view model's getLoginResult. A success finishes; an invalid-token failure deletes
 * the account and moves to PhoneLoginActivity. The cached user fills a read-only account field
 * with the display name, and the real user name is kept in the view's tag. Login needs the privacy
 * box ticked. Its state comes from an intent extra and from the result of the phone login screen
 * opened with REQUEST_CODE.
 */
package com.quatazo.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.view.HKClickableSpan;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.event.LiveDataBus;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.event.LoginResultEvent;
import com.quatazo.sdk.login.model.HistoryViewModel;
import com.quatazo.sdk.login.presenter.LoginPresenter;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.TextViewLinker;
import com.quatazo.sdk.utils.ViewsUtil;

/**
 * 展示最近登录的账号
 */
public class HistoryActivity extends BaseActivity implements Observer<LoginResult> {

    /**
     * Tags the PhoneLoginActivity launch so onActivityResult can copy its privacy agreement back
     * into cbPrivacy.
     */
    private static final int REQUEST_CODE = 4217;

    private TextView tvPrivacy;
    private CheckBox cbPrivacy;
    private ImageView ivAccIcon;
    private EditText etAccount;
    private View ivArrow;
    private View btnLogin;
    private LinearLayout rootView;
    private LoginPresenter loginPresenter;
    private HistoryViewModel viewModel;
    /**
     * Kept as a field so onDestroy can call clear on it.
     */
    private TextViewLinker textViewLinker;

    private View logoViews;
    private View privacyViews;

    public static void actionStart(Context context) {
        actionStart(context, false);
    }

    /**
     * The isPrivacyAgree extra presets the checkbox in initEvent. The one-argument overload passes
     * false.
     */
    public static void actionStart(Context context, boolean privacyAgree) {
        Intent intent = new Intent(context, HistoryActivity.class);
        intent.putExtra("isPrivacyAgree", privacyAgree);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bus result is observed with this activity's lifecycle, sharing onChanged with the
        // view model's result.
        LiveDataBus.of(LoginResultEvent.class).getLoginResult().observe(this, this);
    }

    @Override
    public void onChanged(LoginResult loginResult) {
        // A null result is ignored.
        if (loginResult == null) {
            return;
        }
        // A success from either source closes the screen.
        if (loginResult.isSuc()) {
            finishActivity();
            return;
        }
        if (!TextUtils.isEmpty(loginResult.message)) {
            showToastMsg(loginResult.message);
        }
        // Only an invalid-token failure leaves the screen. Other failures just show their message
        // and keep the user here.
        if (loginResult.code == SdkConfig.CODE_INVALID_TOKEN) {
            // Runs first, while etAccount still holds the tag of the account that failed.
            delInvalidUser();
            startNormalLoginAndFinish();
        }
    }

    @Override
    @NonNull
    public HistoryViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(HistoryViewModel.class);
        loginPresenter = new LoginPresenter(viewModel);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        Intent intent = getIntent();
        boolean isPrivacyAgree = intent.getBooleanExtra("isPrivacyAgree", false);
        cbPrivacy.setChecked(isPrivacyAgree);
        // Uses the same onChanged as the bus, so both sources handle results identically.
        viewModel.getLoginResult().observe(this, this);
        viewModel.cacheUser().observe(this, new Observer<HKUser>() {
            @Override
            public void onChanged(HKUser hkUser) {
                HKLogger.i("cacheUser onChanged");
                // No cached account means nothing to show here, so the flow moves to phone login
                // and closes.
                if (hkUser == null) {
                    startNormalLoginAndFinish();
                    return;
                }
                //填充值
                etAccount.setTag(hkUser.getUserName());
                String accName = hkUser.getAccName();
                etAccount.setText(accName);
                // Moves the cursor to the end, e.g. offset 8 for an 8-character account name.
                etAccount.setSelection(accName.length());
                ivArrow.setVisibility(View.VISIBLE);
                // An empty phone selects the account icon; a present phone selects the gray phone
                // icon.
                setAccIcon(TextUtils.isEmpty(hkUser.getPhone()));
            }
        });
        viewModel.getAccountListWindowState().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                HKLogger.i("accountListWindow_state:" + s);
                // The arrow is selected only for exactly "accountListWindow_show"; any other
                // string deselects it.
                ivArrow.setSelected("accountListWindow_show".equals(s));
            }
        });
        // Issued after every observer above is registered.
        viewModel.requestAllLoginUserInfo();
    }

    private void setAccIcon(boolean accIcon) {
        ivAccIcon.setImageResource(ResourceUtil.getDrawableId(this, accIcon ? "hkhy_icon_account" : "hkhy_icon_phone_gray"));
    }

    private void delInvalidUser() {
        // Without a tag nothing is deleted, even if the field shows text.
        if (etAccount == null || etAccount.getTag() == null) {
            return;
        }
        String userName = "";
        Object tag = etAccount.getTag();
        // A non-String tag falls back to the trimmed text shown in the field.
        if (tag instanceof String) {
            userName = (String) tag;
        } else {
            Editable text = etAccount.getText();
            if (text != null) {
                userName = text.toString().trim();
            }
        }
        UserManager.getInstance().deleteUser(userName);
    }

    @Override
    protected void initView() {
        super.initView();
        final LinearLayout llContains = findViewByName("hk_ll_contains");
        this.rootView = llContains;
        // Only set on Lollipop and later, where startNormalLogin reads it back as a shared-element
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llContains.setTransitionName("abc");
        }
        ivAccIcon = findViewByName("hk_iv_account_item_icon");
        View view = findViewByName("hk_iv_service");
        // The service icon may be absent from the layout, hence the null check.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openServiceView();
                }
            });
        }
        etAccount = findViewByName("hkhy_et_account");
        // Disabled, so the account comes only from the cached user or the account list, never from
        // typing.
        etAccount.setEnabled(false);
        btnLogin = findViewByName("hk_btn_login");
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Privacy agreement is checked before the account.
                if (!cbPrivacy.isChecked()) {
                    showToastMsg(getStringByName("hk_tips_agree_privacy"));
                    return;
                }
                // The displayed text must be 6 to 30 characters inclusive: 5 is rejected and 30
                // accepted. The tag, when it is a String, is what gets sent.
                String acc = etAccount.getText().toString();
                //检查合法性
                if (!TextUtils.isEmpty(acc) && acc.length() >= 6 && acc.length() <= 30) {
                    //开始登录
                    Object tag = etAccount.getTag();
                    String loginName = (tag instanceof String) ? (String) tag : acc;
                    viewModel.requestLoginFromHistory(loginName);
                    HKLogger.i("start login  ");
                } else {
                    showToastMsg(getStringByName("hk_tips_acc_invalid"));
                }
            }
        });
        // The login button's enabled state follows the disabled account field, which is filled
        // only in code.
        ViewsUtil.bindBtnEnable(btnLogin, etAccount);
        ivArrow = findViewByName("hk_iv_arrow");
        final View accountRootView = findViewByName("hk_ll_account_root");
        ivArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HKLogger.i("ivArrow onclick");
                // Shows the account list anchored to the account row. Its show and hide state
                // returns through getAccountListWindowState to flip the arrow.
                loginPresenter.showAccountListWindow(HistoryActivity.this, accountRootView);
            }
        });
        cbPrivacy = findViewByName("hk_iv_privacy_select");
        tvPrivacy = findViewByName("hk_tv_privacy_tips");
        // Links inside the privacy text pass their span data to HKRouter.doProtocolEvent.
        textViewLinker = new TextViewLinker(tvPrivacy, new HKClickableSpan.OnClickListener() {
            @Override
            public void onClick(View v, @Nullable Object data) {
                HKRouter.doProtocolEvent(HistoryActivity.this, data);
            }
        });
        textViewLinker.bindPrivacyLink();
        // Replaced further down by getCheckBoxListener, which toggles the box the same way.
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbPrivacy.setChecked(!cbPrivacy.isChecked());
            }
        });
        View btnOtherLogin = findViewByName("hk_btn_other_login");
        btnOtherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startNormalLogin();
            }
        });

        logoViews = findViewByName("hk_logo_views");
        privacyViews = findViewByName("hk_ll_privacy");
        // Each call creates a new listener; both the text and the privacy row toggle cbPrivacy.
        tvPrivacy.setOnClickListener(getCheckBoxListener());
        privacyViews.setOnClickListener(getCheckBoxListener());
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

    private void startNormalLogin() {
        ActivityOptionsCompat optionsCompat = null;
        Bundle bundle = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The container, privacy row and login button are shared by their transition names.
            // Below Lollipop the bundle stays null.
            optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    Pair.create(rootView, rootView.getTransitionName()),
                    Pair.create(privacyViews, privacyViews.getTransitionName()),
                    Pair.create(btnLogin, btnLogin.getTransitionName())
            );
            bundle = optionsCompat.toBundle();
        }
        // Passes the current checkbox state and REQUEST_CODE; the agreement returns in
        // onActivityResult.
        PhoneLoginActivity.actionStart(this, cbPrivacy.isChecked(), REQUEST_CODE, bundle);
    }

    private void startNormalLoginAndFinish() {
        // Starts phone login with no options or privacy state, then closes this screen.
        PhoneLoginActivity.actionStart(this);
        finishActivity();
    }

    private void openServiceView() {
        HKRouter.openCs(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // RESULT_OK ticks the box; any other result code, including cancel, unticks it.
            cbPrivacy.setChecked(resultCode == RESULT_OK);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textViewLinker != null) {
            // Null if initView never ran.
            textViewLinker.clear();
        }
    }


    @NonNull
    @Override
    protected String getLayoutName() {
        return "hkhy_act_history";
    }

    @Override
    protected boolean interceptKeyBackEvent() {
        // Returns true to the base class's back-key hook, as AutoLoginActivity does.
        return true;
    }
}
