/*
 * Singleton entry point that ties SDK start-up, login, logout and payment together and holds their
 * shared state: the Application, the current Activity, the login and logout callbacks, and an
 * application-wide ViewModelStore. Building it registers an HKReportService as the IReportService.
 * initApplication must run before initSDK, which passes the stored Application to the DAO manager,
 * and before any application-scoped ViewModel is requested. login delegates to LoginManager, which
 * calls back to open a login screen, report a result or ask for the anti-addiction dialog. Both
 * warning dialogs end a rejected login by clearing the last user and failing the login callback.
 */
package com.quatazo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.hk.zenvenix.common.dialog.NoticeDialog;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.service.report.IReportService;
import com.quatazo.sdk.callback.InitCallback;
import com.quatazo.sdk.callback.LoginCallback;
import com.quatazo.sdk.callback.LogoutCallback;
import com.quatazo.sdk.callback.PaymentCallback;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.dao.HKDaoManager;
import com.quatazo.sdk.core.manager.AddictionManager;
import com.quatazo.sdk.core.manager.LoginManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.core.widget.FloatWindow;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKPayInfo;
import com.quatazo.sdk.login.AutoLoginActivity;
import com.quatazo.sdk.login.HistoryActivity;
import com.quatazo.sdk.login.OneKeyLoginActivity;
import com.quatazo.sdk.login.PhoneLoginActivity;
import com.quatazo.sdk.login.RealNameActivity;
import com.quatazo.sdk.pay.PayActivity;
import com.quatazo.sdk.pay.event.PaymentEvent;
import com.quatazo.sdk.tracer.HKReportService;

/**
 * sdk的初始化管理类
 */
public class HKGameSDK implements ViewModelStoreOwner {

    /**
     * Null until initApplication runs; initSDK and getApplication read it as is.
     */
    private Application application;
    /**
     * Set by login and by a validated pay call; showOnlyAdultWarningDialog shows nothing while it
     * is null.
     */
    private Activity mAct;
    /**
     * Replaced on each login call. onLoginResult reads this field when a result arrives, so the
     * callback stored at that moment is notified, not necessarily the one passed with that call.
     */
    private LoginCallback<LoginResult> mLoginCallback;
    private LogoutCallback mLogoutCallback;
    /**
     * Backs getViewModelStore, which lets BaseActivity keep Application-scoped ViewModels that
     * outlive a single activity.
     */
    private final ViewModelStore mAppViewModelStore = new ViewModelStore();

    public static HKGameSDK getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        public static final HKGameSDK INSTANCE = new HKGameSDK();
    }

    @NonNull
    @Override
    public ViewModelStore getViewModelStore() {
        return mAppViewModelStore;
    }

    public Application getApplication() {
        return application;
    }

    public void setAct(Activity act) {
        mAct = act;
    }
    public Activity getAct() {
        return mAct;
    }

    private HKGameSDK() {
        ServiceManager.registerService(IReportService.class, new HKReportService());
    }

    public void initApplication(Application application){
        this.application = application;
    }

    /**
     * sdk初始化
     */
    public void initSDK(Context context, @NonNull final InitCallback callback) {
        // Database, then config, then user manager. onInitSuccess is called right after these
        // three calls return; nothing here reports failure.
        HKDaoManager.getInstance().init(application);
        SdkConfig.get().init(context);
        UserManager.getInstance().init();
        callback.onInitSuccess();
    }

    /**
     * 登录调用
     * @param context 页面上下文context
     * @param callback 回调
     */
    public void login(final Activity context, final LoginCallback<LoginResult> callback) {
        mLoginCallback = callback;
        setAct(context);
        LoginManager.inst().doLogin(context, new LoginManager.LoginCallback() {

            @Override
            public void onLoginResult(LoginResult loginResult) {
                // A null stored callback drops the result silently.
                if (mLoginCallback == null){
                    return;
                }
                // isSuc true routes the LoginResult to onLoginSuccess; any other result goes to
                // onLoginFail unchanged.
                if (loginResult.isSuc()) {
                    mLoginCallback.onLoginSuccess(loginResult);
                }else {
                    mLoginCallback.onLoginFail(loginResult);
                }
            }

            @Override
            public void oneKeyLogin() {
                OneKeyLoginActivity.actionStart(context);
            }

            @Override
            public void autoLogin() {
                AutoLoginActivity.actionStart(context);
            }

            @Override
            public void historyLogin() {
                HistoryActivity.actionStart(context);
            }

            @Override
            public void normalLogin() {
                PhoneLoginActivity.actionStart(context);
            }

            @Override
            public void startRealName() {
                RealNameActivity.actionStart(context);
            }

            @Override
            public void showAntiDialog(boolean doGame) {
                // Passes the field as it stands when the dialog is requested, so a login started
                // since then receives the anti-addiction failure.
                showAntiAddictionDialog(context, doGame,mLoginCallback);
            }
        });
    }

    /**
     * 显示成人弹窗
     */
    public void showOnlyAdultWarningDialog() {
        Activity act = getAct();
        // Without a current activity no dialog is shown, and the login callback is never failed.
        if (act == null) return;
        new NoticeDialog.Builder(act)
                .setTitle(ResourceUtil.getString("hk_warns"))
                .setMessage(ResourceUtil.getString("hk_adult_warms"))
                .setCancelable(false)
                .isSingleBtn(true)
                .setPositiveButton(ResourceUtil.getString("hk_sure"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Forgets the last user before reporting a failure carrying the message
                        // "only adult can login".
                        UserManager.getInstance().clearLastUser();
                        if (mLoginCallback != null) {
                            mLoginCallback.onLoginFail(new LoginResult().failState("only adult can login"));
                        }
                    }
                })
                .builder()
                .show();
    }

    /**
     * 显示防沉迷模式弹窗
     */
    public void showAntiAddictionDialog(Context context, final boolean doGame, final LoginCallback<LoginResult> loginCallback) {
        // With no context no dialog is possible. A doGame check still logs out at once, while a
        // login check returns without failing the callback.
        if (context == null) {
            if (doGame) {
                getInstance().logout();
            }
            return;
        }
        new NoticeDialog.Builder(context)
                .setTitle(ResourceUtil.getString("hk_anti_system"))
                .setMessage(ResourceUtil.getString("hk_anti_warms"))
                .setCancelable(false)
                .isSingleBtn(true)
                .setPositiveButton(ResourceUtil.getString("hk_sure"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // doGame true logs out through logout(), which fires the logout callback.
                        // false clears the last user and fails the callback passed in as an
                        // argument.
                        if (doGame) {
                            getInstance().logout();
                        }else {
                            UserManager.getInstance().clearLastUser();
                            if (loginCallback != null) {
                                loginCallback.onLoginFail(new LoginResult().failState("anti-addiction"));
                            }
                        }
                    }
                })
                .builder()
                .show();
    }

    /**
     * 设置登出回调
     */
    public void setLogoutCallback(LogoutCallback logoutCallback){
        mLogoutCallback = logoutCallback;
    }

    public void logout() {
        // 清空浮窗数据
        FloatWindow.getInstance().clear();
        // Both clears run before the callback, so it sees the floating-window and addiction state
        // already reset.
        AddictionManager.getInstance().clear();
        if (mLogoutCallback != null){
            mLogoutCallback.onLogoutSuccess();
        }
    }

    /**
     * 付款调用
     */
    public void pay(Activity activity, HKPayInfo payInfo, PaymentCallback callback){
        // When not logged in the call fails at once.
        if (!UserManager.getInstance().isLogin()){
            HKLogger.e("请先登录~");
            callback.onFailed("请先登录~");
            return;
        }

        // A payInfo without a character is rejected just like a null one. callback must be
        // non-null on every failure path.
        if (payInfo == null || payInfo.getCharacter() == null){
            callback.onFailed("参数异常~");
            return;
        }
        // The activity becomes current only after both checks pass.
        setAct(activity);
        // The order and callback are stored in PaymentEvent before PayActivity starts, since the
        // start call passes only the activity.
        PaymentEvent.get().setPayInfo(payInfo).setPaymentCallback(callback);
        PayActivity.actionStart(activity);
    }
}
