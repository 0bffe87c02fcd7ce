/*
 * Runs a carrier one-tap phone login and falls back to the regular login flow whenever it fails.
 * initEvent shows loading, starts observing the view model's login result, then initializes the
 * carrier SDK. If that succeeds, getOneKeyToken configures and opens a windowed authorization page
 * through RichAuth, and the token it returns goes to the view model for the server login. The
 * observed result either reports success to LoginManager and finishes, or tracks the failure and
 * switches to normal login. Init failure, token failure and the page's other-login link also end
 * in normalLogin, which finishes the activity.
 */
package com.quatazo.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hk.zenvenix.common.manager.ActivityManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.core.other.operator.InitOpCallback;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.model.OneKeyViewModel;
import com.quatazo.sdk.router.HKRouter;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.TokenCallback;
import com.rich.oauth.core.RichAuth;
import com.rich.oauth.core.UIConfigBuild;
import com.rich.oauth.util.AuthConstants;

import org.json.JSONObject;

public class OneKeyLoginActivity extends BaseActivity {
    /**
     * Assigned only in initViewModel and null before that, so getViewModel and every handler below
     * need initViewModel to have run first.
     */
    private OneKeyViewModel viewModel;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OneKeyLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    protected String getLayoutName() {
        return "";
    }

    /**
     * Layout inflated by getOneKeyLoginView as the content of the authorization page, separate
     * from getLayoutName, which returns an empty string here.
     */
    @NonNull
    protected String getOneKeyLayoutName() {
        return "hkhy_act_one_key";
    }

    @Override
    @NonNull
    protected BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(OneKeyViewModel.class);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Only onInitFailure and onPause close this loading; no other path in this class does.
        viewModel.showLoading();

        // Receives the outcome of requestOneKeyLogin, which the token callback issues later. A
        // success goes to handleLoginSuccess; anything else ends in handleLoginFail and the normal
        // login.
        viewModel.getLoginResult().observe(this, result -> {
            if (result.isSuc()) {

                handleLoginSuccess(result);
            } else {
                // The server message is optional: an empty one skips the toast, but the fallback
                // still runs.
                if (!TextUtils.isEmpty(result.message)) {
                    showToastMsg(result.message);
                }

                handleLoginFail();
            }
        });

        //初始化sdk
        LoginManager.inst().initOperatorSDK(this, InitOpCallback.create(new InitCallback() {
            @Override
            public void onInitSuccess() {
                HKLogger.i("oneKey onInitSuccess ");
                // Token retrieval needs the carrier SDK initialized, so it starts only from this
                // callback.
                getOneKeyToken();
            }

            @Override
            public void onInitFailure(String error) {
                HKLogger.i("oneKey onInitFailure ");
                // Without the carrier SDK, one-tap login cannot proceed, so the loading is cleared
                // and the regular login takes over and finishes this activity.
                viewModel.closeLoading();
                normalLogin();
            }
        }));
    }

    private void getOneKeyToken() {
        HKLogger.i("richAuth getOneKeyToken ");
        UIConfigBuild.Builder builder = new UIConfigBuild.Builder();
        // The custom view supplies the service button, carrier notice and other-login link around
        // the number and login button the SDK draws.
        builder.setAuthContentView(getOneKeyLoginView(this));
        // 状态栏
        builder.setStatusBar(Color.TRANSPARENT, true);
        builder.setFitsSystemWindows(false);
        // 本机手机号
        builder.setNumberColor(ResourceUtil.getColor("hk_color_42"));
        builder.setNumberSize(28, true);
        builder.setNumberOffsetX(0);
        builder.setNumFieldOffsetY(40);
        // 登录按钮
        builder.setLoginBtnBg(ResourceUtil.getDrawableId(this, "hkhy_sel_theme_btn"));
        builder.setLoginBtnText("本机号码一键登录");
        builder.setLoginBtnTextSize(16);
        builder.setLoginBtnHight(40);
        builder.setLogBtnOffsetY(130);
        builder.setLoginBtnWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 勾选框
        builder.setProtocolSelected(false);//复选框的初始状态,true为选中,false为不选中,默认不选中
        // Tapping login while unchecked shakes the box; onCheckboxChecked below toasts the same
        // tip text.
        builder.setUnCheckWay(AuthConstants.AUTHUNCHECKWAY_SHAKE);
        builder.setCheckTipText("请勾选同意服务条款");
        // 第三方用户协议
        builder.setProtocol("用户协议", SdkConfig.get().getUserAgreementUrl());
        builder.setSecondProtocol("隐私协议", SdkConfig.get().getPrivacyUrl());
        builder.setPrivacyContentText("阅读并同意$$运营商条款$$、用户协议和隐私协议");
        builder.setPrivacyBookSymbol(true);
        int colorCompliance = ResourceUtil.getColor("hk_color_84");
        int colorPrimary = ResourceUtil.getColor("hk_theme");
        builder.setPrivacyColor(colorPrimary, colorCompliance);
        builder.setPrivacyOffsetY_B(10);
        builder.setPrivacyTextSize(12);
        builder.setClauseBaseColor(colorCompliance);
        builder.setClauseColor(colorPrimary);
        // 勾选框和隐私协议位置
        builder.setIsGravityCenter(false);
        builder.setCheckBoxLocation(1);
        builder.setCheckBoxImageWidth(12);
        builder.setCheckBoxImageheight(12);

        // 协议页面
        builder.setPrivacyNavBgColor(colorPrimary);
        builder.setPrivacyNavTextColor(ResourceUtil.getColor("hk_white"));
        builder.setPrivacyNavTextSize(12);
        builder.setPrivacyNavReturnBackClauseLayoutResID(ResourceUtil.getLayoutId("hkhy_view_title"));

        // The measured width is passed through px2dp, so it reaches the SDK in the same unit as
        // the fixed window height of 285.
        int width = ViewUtil.calculateTheLayoutWidth(this);
        builder.setAuthPageWindowMode(true)
                .setAutoClosAuthPage(true)
                .setAuthPageWindowWith(ViewUtil.px2dp(width))
                .setAuthPageWindowHight(285)
                .setAuthPageWindowThemeId(ResourceUtil.getStyleId(this, "HKTheme_Fullscreen_Dialog"))
                .setAuthPageWindowOffsetX(0)
                .setAuthPageWindowOffsetY(0)
                .setAuthPageWindowBottom(0)
                .setBackButton(false);

        RichAuth.getInstance().login(this, new TokenCallback() {

            @Override
            public void onTokenSuccessResult(String opToken, String operator) {
                // The carrier token and operator go to the server login; its outcome arrives
                // through the getLoginResult observer, not here.
                viewModel.requestOneKeyLogin(opToken, operator);
            }
            @Override
            public void onTokenFailureResult(String error) {
                HKLogger.i("onTokenFailureResult:" + error);
                if (!TextUtils.isEmpty(error)) {
                    // Uses the application context so the toast does not depend on this activity,
                    // which handleLoginFail finishes right after.
                    Toast.makeText(HKGameSDK.getInstance().getApplication(), error,Toast.LENGTH_SHORT).show();
                }

                handleLoginFail();
            }

            @Override
            public void onCheckboxChecked(Context context, JSONObject jsonObject) {
                Toast.makeText(context, "请勾选同意服务条款",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCheckboxCheckedChange(boolean checked) {
                HKLogger.i("授权页勾选框实时监听事件 " + checked);
            }

            @Override
            public void onAuthLoginListener(Context context) {
                HKLogger.i("onAuthLoginListener");
            }

            @Override
            public void onPressBackListener(Context context) {
                HKLogger.i("onPressBackListener");
                // interceptKeyBackEvent returns true in this class, so a back press on the auth
                // page only logs and the page stays open. Closing the page and finishing run only
                // when a subclass returns false.
                if (interceptKeyBackEvent()) {
                    return;
                }
                RichAuth.getInstance().closeOauthPage();
                finishActivity();

            }

            @Override
            public void onLoginClickComplete(Context context, JSONObject jsonObject) {

            }

            @Override
            public void onLoginClickStart(Context context, JSONObject jsonObject) {

            }
        }, builder.build());
    }

    private RelativeLayout getOneKeyLoginView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        int viewsId = ResourceUtil.getLayoutId(getOneKeyLayoutName());
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(viewsId, null, false);

        //联系客服
        ResourceUtil.getWidgetView(relativeLayout, "hk_iv_service").setOnClickListener(view -> {
            // Customer service opens over whichever activity ActivityManager reports on top. When
            // one is found, the auth page is left open behind it.
            Activity currentActivity = ActivityManager.getInstance().currentActivity();
            if (currentActivity != null) {
                HKRouter.openCs(currentActivity);
            } else {
                HKRouter.openCs(ActivityManager.getInstance().currentActivity());
                RichAuth.getInstance().closeOauthPage();
                finishActivity();
            }
        });

        //运营商
        TextView tvOperator = (TextView) ResourceUtil.getWidgetView(relativeLayout, "hk_tv_operator");
        // getOperatorType returns a code string. The codes 1, 2 and 3 each pick a carrier notice,
        // and any other value hides the notice with INVISIBLE, which keeps its space in the
        // layout.
        switch (RichAuth.getInstance().getOperatorType(activity)) {
            case "1":
                //移动运营商
                tvOperator.setText("手机认证服务由中国移动提供");
                break;
            case "2":
                //联通运营商
                tvOperator.setText("手机认证服务由中国联通提供");
                break;
            case "3":
                //电信运营商
                tvOperator.setText("手机认证服务由中国电信提供");
                break;
            default:
                tvOperator.setVisibility(View.INVISIBLE);
                break;
        }

        //其他方式登录
        ResourceUtil.getWidgetView(relativeLayout, "hk_tv_other_login").setOnClickListener(view -> {
            // The auth page is closed first because normalLogin only finishes this activity, not
            // the SDK page.
            RichAuth.getInstance().closeOauthPage();
            normalLogin();
        });

        return relativeLayout;
    }

    private void normalLogin() {
        // LoginManager starts the regular login before finishActivity, so the flow continues after
        // this activity is gone.
        LoginManager.inst().onNormalLogin();

        finishActivity();
    }

    private void handleLoginFail() {
        // Failures are always tracked as a login, because no user is known here to tell a login
        // from a registration.
        TrackService.login("oneKey", false);
        normalLogin();
    }

    private void handleLoginSuccess(LoginResult result) {
        HKUser user = result.data;
        // Success is always tracked with true; handleLoginTrack picks login or registration from
        // the user.
        handleLoginTrack(user, true);
        String username = user.getUserName();

        // The username is stored before onLoginResult runs, so it is already saved when
        // LoginManager handles the result.
        UserManager.getInstance().saveOneKeyLoginUserName(username);
        LoginManager.inst().onLoginResult(result);

        finishActivity();
    }

    private void handleLoginTrack(HKUser user, boolean isSuccess) {
        // isOld decides the event: returning users count as a login and others as a registration,
        // both under the oneKey channel.
        if (user.isOld()) {
            TrackService.login("oneKey", isSuccess);
        } else {
            TrackService.registerTrack("oneKey", isSuccess);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void finishActivity() {
        super.finishActivity();
    }

    @Override
    protected boolean interceptKeyBackEvent() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading shown in initEvent each time the activity leaves the foreground; on a
        // successful flow, this is the only place it is closed.
        viewModel.closeLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // initOperatorSDK was given this activity, and clearing LoginManager's one-key context is
        // the last step of teardown after the base cleanup.
        LoginManager.inst().clearOneKeyContext();
    }
}
