/*
 * Runs the phone-number login screen. The user enters an 11-character phone number, asks
 * PhoneCodeModel for a code, then submits the number and code. VisitorModel drives quick login:
 * the generated user's name and password are drawn into a saved image, and then registration is
 * requested. Login results arrive through observers on both view models and on a shared
 * LiveDataBus event, and a successful result closes the screen without the shared-element
 * transition. The privacy checkbox state comes in through the isPrivacyAgree extra, comes back
 * from the account and register screens' results, and leaves as this activity's result code.
 */
package com.quatazo.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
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

import com.hk.zenvenix.common.permission.PermissionChecker;
import com.hk.zenvenix.common.utils.AppUtils;
import com.hk.zenvenix.common.utils.CacheUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.PermissionUtils;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.hk.zenvenix.common.view.HKClickableSpan;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.event.LiveDataBus;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.data.state.LoadingState;
import com.quatazo.sdk.data.state.VerifyCodeState;
import com.quatazo.sdk.login.event.LoginResultEvent;
import com.quatazo.sdk.login.model.PhoneCodeModel;
import com.quatazo.sdk.login.model.VisitorModel;
import com.quatazo.sdk.router.HKRouter;
import com.quatazo.sdk.utils.ScreenshotUtil;
import com.quatazo.sdk.utils.TextViewLinker;
import com.quatazo.sdk.utils.ViewsUtil;

/**
 * Implements Observer<LoginResult> so onCreate can register the activity itself on the bus-wide
 * login result. That observer only closes the screen, while handleLoginResult also reports to
 * LoginManager.
 */
public class PhoneLoginActivity extends BaseActivity implements Observer<LoginResult> {

    private PhoneCodeModel phoneViewModel;
    private VisitorModel visitorViewModel;

    private EditText etPhone;
    private EditText etCode;

    private CheckBox cbPrivacy;
    private TextView tvPrivacy;
    private TextView btnVerifyCode;
    private View btnPhoneLogin;

    private View btnAccLogin;
    private View btnQuickLogin;

    private TextViewLinker textViewLinker;

    /**
     * One request code is shared by the account-login and register launches, so onActivityResult
     * reads either screen's result back into the privacy checkbox.
     */
    private static final int ACC_REQUEST_CODE = 0x1078;
    /**
     * Set in initEvent to true only when the launching intent had no isPrivacyAgree extra; every
     * actionStart overload here adds that extra.
     */
    private boolean isFirstAct;

    /**
     * Starts the screen with the privacy box unchecked and without transition options, so initView
     * inflates the logo header.
     */
    public static void actionStart(Activity packageContext) {
        actionStart(packageContext, false);
    }

    public static void actionStart(Activity packageContext, boolean isPrivacyAgree) {
        Intent intent = new Intent(packageContext, PhoneLoginActivity.class);
        intent.putExtra("isPrivacyAgree", isPrivacyAgree);
        packageContext.startActivity(intent);
    }

    /**
     * Non-null options mark the intent with hasTransAnima. That makes initView inflate the title
     * bar and makes finishing play the reverse transition. The privacy choice comes back to the
     * caller under requestCode.
     */
    public static void actionStart(Activity packageContext, boolean isPrivacyAgree, int requestCode, Bundle options) {
        Intent intent = new Intent(packageContext, PhoneLoginActivity.class);
        intent.putExtra("isPrivacyAgree", isPrivacyAgree);
        if(options != null) {
            intent.putExtra("hasTransAnima", true);
        }
        packageContext.startActivityForResult(intent, requestCode, options);
    }

    @NonNull
    @Override
    public BaseViewModel getViewModel() {
        // Only the phone model is returned here; initEvent wires the visitor model's toast and
        // loading events separately through bindViewModelEvent.
        return phoneViewModel;
    }

    @Override
    protected void initViewModel() {
        phoneViewModel = getActivityViewModel(PhoneCodeModel.class);
        visitorViewModel = getActivityViewModel(VisitorModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is the lifecycle owner, so the subscription ends with it. A successful
        // result posted by any publisher on this bus closes this screen too.
        LiveDataBus.of(LoginResultEvent.class).getLoginResult().observe(this, this);
    }

    @Override
    public void onChanged(LoginResult result) {
        // Null results are ignored; failures are left to the view-model observers, which show the
        // message.
        if(result == null) {
            return;
        }

        if(result.isSuc()) {
            finishWithoutAnima();
        }
    }

    /**
     * True while finishing should play the reverse scene transition. finishWithoutAnima clears it,
     * and so does initScreenshotView before it requests registration.
     */
    private boolean hasTransAnima;

    @Override
    protected void initView() {
        super.initView();

        hasTransAnima = getIntent().getBooleanExtra("hasTransAnima", false);
        // With transition options the screen gets a title bar with the phone-login title;
        // otherwise it gets the logo stub and the customer-service button.
        if(hasTransAnima) {
            ViewStub stubTitle = findViewByName("hk_stub_title");
            stubTitle.inflate();
            initTitleEvent(getStringByName("hk_phone_login"), true, false);
        } else {
            ViewStub stubLogo = findViewByName("hk_stub_logo");
            stubLogo.inflate();
            initServiceEvent();
        }

        // rootView gets a transition name only on Lollipop and above, the same versions on which
        // startAccLogin and startRegisterAcc build scene-transition options from it.
        rootView = findViewByName("hk_ll_contains");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setTransitionName("abc");
        }

        etPhone = findViewByName("hkhy_et_iphone");
        etCode = findViewByName("hkhy_et_verify_code");

        View ivPhoneClear = findViewByName("hk_iv_phone_clear");
        View ivCodeClear = findViewByName("hk_iv_verify_code_clear");
        btnVerifyCode = findViewByName("hk_btn_verify_code");
        btnPhoneLogin = findViewByName("hk_btn_sure");
        ViewsUtil.bindFocusVisibility(etPhone, ivPhoneClear);
        ViewsUtil.bindFocusVisibility(etCode, ivCodeClear);

        ViewsUtil.bindBtnEnable(btnPhoneLogin, etPhone, etCode);

        tvPrivacy = findViewByName("hk_tv_privacy_tips");
        cbPrivacy = findViewByName("hk_iv_privacy_select");
        btnAccLogin = findViewByName("hk_ll_account_login");
        btnQuickLogin = findViewByName("hk_ll_flash_login");

        privacyViews = findViewByName("hk_ll_privacy");
        // The privacy row and its text each get their own listener from getCheckBoxListener, and
        // both toggle the same checkbox.
        privacyViews.setOnClickListener(getCheckBoxListener());
        tvPrivacy.setOnClickListener(getCheckBoxListener());
    }


    @Override
    protected void initEvent() {
        bindViewModelEvent(phoneViewModel);
        bindViewModelEvent(visitorViewModel);

        isFirstAct = !getIntent().hasExtra("isPrivacyAgree");
        boolean isPrivacyAgree = getIntent().getBooleanExtra("isPrivacyAgree", false);
        // The incoming privacy choice seeds the checkbox; without the extra it starts unchecked.
        cbPrivacy.setChecked(isPrivacyAgree);

        btnVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // Only the length is checked, so any trimmed string of exactly 11 characters
                // passes. A 10-digit number gets the invalid-phone toast, and no request is sent.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    phoneViewModel.showToastText(getStringByName("hk_tips_phone_invalid"));
                    return;
                }

                // The code is requested for the LOGIN purpose; the countdown observer below then
                // drives the button's label and enabled state.
                phoneViewModel.requestVerifyCode(phone, "LOGIN");
            }
        });

        textViewLinker = new TextViewLinker(tvPrivacy, new HKClickableSpan.OnClickListener() {
            @Override
            public void onClick(View v, Object tag) {
                HKRouter.doProtocolEvent(PhoneLoginActivity.this, tag);
            }
        });
        textViewLinker.bindPrivacyLink();

        btnAccLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAccLogin();
            }
        });

        // When SdkConfig disallows registration, the quick-login entry is hidden and gets no
        // listener.
        if(SdkConfig.get().canRegister()) {
            setQuickLoginClickListener();
        } else {
            btnQuickLogin.setVisibility(View.GONE);
        }


        //监听按钮是否可以点击，是否要显示秒数
        phoneViewModel.getCountDownTime().observe(this, new Observer<VerifyCodeState>() {
            @Override
            public void onChanged(VerifyCodeState verifyCodeState) {
                btnVerifyCode.setText(verifyCodeState.verifyCodeStr);
                btnVerifyCode.setEnabled(verifyCodeState.enable);
            }
        });

        //手机登录按钮
        btnPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: privacy, phone, code. The first failure shows its toast and
                // stops. Only the phone length and a non-empty code are checked here.
                if (!cbPrivacy.isChecked()) {
                    showToastMsg(getStringByName("hk_tips_agree_privacy"));
                    return;
                }

                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showToastMsg(getStringByName("hk_tips_phone_invalid"));
                    return;
                }
                // Unlike the phone number, the code is not trimmed before the empty check or the
                // request.
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToastMsg(getStringByName("hk_tips_code_invalid"));
                    return;
                }

                phoneViewModel.requestPhoneLogin(phone, code);
            }
        });

        //监听手机登录结果
        phoneViewModel.getLoginResult().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(LoginResult result) {
                handlePhoneLoginResult(result);
            }
        });

        //监听游客登录结果
        visitorViewModel.getLoginResult().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(LoginResult result) {
                handleVisitorLoginResult(result);
            }
        });

        //监听快速注册结果
        visitorViewModel.getQuickLoginResult().observe(this, new Observer<HKUser>() {
            @Override
            public void onChanged(HKUser user) {
                // A quick-registration user triggers the credential image and then the register
                // request; see initScreenshotView.
                initScreenshotView(user);
            }
        });


    }

    private void setQuickLoginClickListener() {
        // In review mode the quick entry is relabelled and opens the register screen without the
        // privacy check. Otherwise the privacy box must be checked before quick login starts.
        if(SdkConfig.get().isReview()) {
            TextView tvFlash = findViewByName("hk_tv_flash_login");
            if(tvFlash != null) {
                tvFlash.setText(getStringByName("hk_regis_acc"));
            }

            btnQuickLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startRegisterAcc();
                }
            });
        } else {
            //快速登录
            btnQuickLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cbPrivacy.isChecked()) {
                        showToastMsg(getStringByName("hk_tips_agree_privacy"));
                        return;
                    }
                    startQuickLogin();
                }
            });
        }

    }

    /**
     * Null models are skipped. Each model's toast text goes to the activity's toast, and its
     * loading state shows or closes the loading view.
     */
    private void bindViewModelEvent(BaseViewModel viewModel) {
        if(viewModel == null) {
            return;
        }

        viewModel.getToastTextObserver().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String toastMsg) {
                showToastMsg(toastMsg);
            }
        });

        viewModel.getLoadingState().observe(this, new Observer<LoadingState>() {
            @Override
            public void onChanged(LoadingState state) {
                if (state.showLoading) {
                    showLoadingView();
                } else {
                    closeLoadingView();
                }
            }
        });
    }

    private void initServiceEvent() {
        View btnService = findViewByName("hk_iv_service");
        // If the service button is not found, the listener is simply skipped.
        if(btnService != null) {
            btnService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HKRouter.openCs(PhoneLoginActivity.this);
                }
            });
        }
    }

    @NonNull
    private View.OnClickListener getCheckBoxListener() {
        // Each call returns a new listener, and each one flips the checkbox's current state.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbPrivacy.setChecked(!cbPrivacy.isChecked());
            }
        };
    }

    private void handleVisitorLoginResult(LoginResult result) {
        // The visitor model handles the result first; the shared handling may then finish the
        // screen.
        visitorViewModel.handleVisitorLoginResult(result);
        handleLoginResult(result);
    }

    private void handlePhoneLoginResult(LoginResult result) {
        // handleLoginResult runs before tracking, so the screen may already be finishing when the
        // events are sent. On success, isOld() on the result data picks the login event when true
        // and the register event when false.
        handleLoginResult(result);
        if(!result.isSuc()) {
            TrackService.login("phone", false);
            return;
        }

        if(result.data.isOld()) {
            TrackService.login("phone", true);
        }else {
            TrackService.registerTrack("phone", true);
        }
    }

    private void handleLoginResult(LoginResult result) {
        // Success reports to LoginManager and finishes without the transition; failure shows the
        // message only when it is non-empty.
        if(result.isSuc()) {
            LoginManager.inst().onLoginResult(result);
            finishWithoutAnima();
        }else {
            if(!TextUtils.isEmpty(result.message)) {
                showToastMsg(result.message);
            }
        }
    }

    private View privacyViews;
    private LinearLayout rootView;

    private void startAccLogin() {
        // option stays null below Lollipop. The current privacy state is passed along, and the
        // account screen's result returns to onActivityResult under ACC_REQUEST_CODE.
        Bundle option = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 每一项依次为  需要移动的view 与  该ViewTransitionName  Pair.create方法
            option = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            Pair.create(privacyViews, privacyViews.getTransitionName()),
                            Pair.create(rootView, rootView.getTransitionName()))
                    .toBundle();
        }

        AccountLoginActivity.actionStart(this, cbPrivacy.isChecked(), ACC_REQUEST_CODE, option);
    }

    private void startQuickLogin() {
        // Without the image permission, requestPermission takes over. On grant it calls this
        // method again, which then passes the check and requests quick login.
        if(!PermissionUtils.hasMediaImagesPermission(this)) {
            requestPermission();
            return;
        }

        visitorViewModel.requestQuickLogin();
    }

    private void startRegisterAcc() {
        Bundle option = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 每一项依次为  需要移动的view 与  该ViewTransitionName  Pair.create方法
            option = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                            Pair.create(privacyViews, privacyViews.getTransitionName()),
                            Pair.create(rootView, rootView.getTransitionName()))
                    .toBundle();
        }

        RegisterActivity.actionStart(this, cbPrivacy.isChecked(), ACC_REQUEST_CODE, option);
    }

    private void requestPermission() {
        String[] legacyPermissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        String[] newVersionPermission = new String[] {
                Manifest.permission.READ_MEDIA_IMAGES
        };
        // Android 13 and above ask for READ_MEDIA_IMAGES; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? newVersionPermission : legacyPermissions;

        // hasRequestStorage is stored on both grant and denial, so isFirstRequest is true only
        // until the user answers once.
        PermissionChecker.permission(permissions)
                .theme("HKTheme_Fullscreen")
                .isFirstRequest(!CacheUtils.getBoolean("hasRequestStorage"))
                .reason(getStringByName("hk_permission_quick_login"))
                .rationale(new PermissionChecker.OnRationaleListener() {
                    @Override
                    public void rationale(Config config) {
                        HKLogger.i("rationale callback");
                        // The rationale text joins the quick-login reason and the settings hint
                        // with a comma.
                        config.rationaleDesc(ResourceUtil.getString("hk_permission_quick_login") + "," + ResourceUtil.getString("hk_permission_setting_tips"));
                    }
                })
                .callback(new PermissionChecker.PermissionCallbacks() {
                    @Override
                    public void onGranted() {
                        CacheUtils.putBoolean("hasRequestStorage", true);
                        HKLogger.i("requestPermission onGranted");
                        PhoneLoginActivity.this.startQuickLogin();
                    }

                    @Override
                    public void onDenied() {
                        HKLogger.i("requestPermission onDenied");
                        CacheUtils.putBoolean("hasRequestStorage", true);
                    }
                })
                .request();
    }

    private void initScreenshotView(HKUser user) {
        // The card needs rootView from initView, because the card's width comes from the
        // container's measured width.
        if(rootView == null) {
            return;
        }
        int rootWidth = rootView.getMeasuredWidth();

        int layoutId = ResourceUtil.getLayoutId(this, "hkhy_include_screen_shot");
        // The card is inflated without a parent, so it is measured and laid out by hand below and
        // never added to the window.
        View v = LayoutInflater.from(this).inflate(layoutId, null);
        if(v == null) {
            return;
        }
        findViewByName(v, "hk_iv_back").setVisibility(View.GONE);

        TextView tvTitle = findViewByName(v, "hk_tv_title");
        tvTitle.setText(AppUtils.getAppName());

        EditText etAccount = findViewByName(v, "hkhy_et_account");
        etAccount.setText(user.getUserName());

        EditText etPwd = findViewByName(v, "hkhy_et_password");
        // HideReturnsTransformationMethod shows the password as plain text, so it appears in the
        // saved image.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etPwd.setText(user.getPassword());

        // The height is fixed at 250dp and the width matches the login container. For example, a
        // 1080 px wide container at density 3 gives a 1080 x 750 px card.
        int includeHeight = ViewUtil.dp2px(this, 250);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(includeHeight, View.MeasureSpec.EXACTLY);
        // 为视图创建测量规格并进行测量
        v.measure(widthSpec, heightSpec);
        // Layout at the measured size gives the children their positions before the draw.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        try {
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.draw(c);

            // 缩放图像  缩放成0.5倍
            Bitmap bitmap = Bitmap.createScaledBitmap(b, width/2, height/2, true);

            // The millisecond timestamp separates file names across saves, and the same name is
            // shown in the toast.
            String imgName = "hk" + System.currentTimeMillis() + ".png";
            ScreenshotUtil.saveScreenshot(this, bitmap, imgName);

            b.recycle();
            bitmap.recycle();

            showToastMsg(ResourceUtil.getString("hk_save_img_tip") + imgName);
        } catch (Exception e) {
            HKLogger.e("saveScreenshot failed: " + e);
        } finally {
            // Running in finally means registration is requested whether or not the image was
            // saved. hasTransAnima is cleared first, so a later finish takes the plain path.
            HKLogger.i("requestRegister");
            hasTransAnima = false;
            visitorViewModel.requestRegister();
        }
    }

    /**
     * Looks up a child of the given view by resource name; it is used for the inflated card, which
     * is outside the activity's layout.
     */
    private <T extends View> T findViewByName(@NonNull View rootView, @NonNull String name) {
        return rootView.findViewById(ResourceUtil.getComponentId(this, name));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either child screen's result overwrites the checkbox: RESULT_OK checks it, and any other
        // result code unchecks it.
        if(requestCode == ACC_REQUEST_CODE) {
            boolean isAgree = resultCode == RESULT_OK;
            cbPrivacy.setChecked(isAgree);
        }
    }

    @Override
    protected void finishActivity() {
        // The privacy state goes back to the caller as RESULT_OK or RESULT_CANCELED before
        // finishing, with or without the reverse transition.
        setResult(cbPrivacy.isChecked() ? RESULT_OK : Activity.RESULT_CANCELED);
        if(hasTransAnima) {
            ActivityCompat.finishAfterTransition(this);
        } else {
            super.finishActivity();
        }
    }

    protected void finishWithoutAnima() {
        // Clearing the flag makes finishActivity take the plain finish path.
        hasTransAnima = false;
        finishActivity();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity; a result set after finish is lost.
        finishActivity();
        super.onBackPressed();
    }

    @Override
    protected boolean interceptKeyBackEvent() {
        // Without the transition this returns true; with it, the base class decides.
        if(!hasTransAnima) {
            return true;
        }

        return super.interceptKeyBackEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // textViewLinker is still null if the activity is destroyed before initEvent creates it.
        if(textViewLinker != null) {
            textViewLinker.clear();
        }
    }

    @NonNull
    @Override
    protected String getLayoutName() {
        return "hkhy_act_phone_login";
    }
}
