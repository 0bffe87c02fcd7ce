/*
 * Base for channel adapters: it stores the game's init, login, payment and logout listeners when
 * the matching entry call arrives, and the on* methods later report results to them. The listener
 * getters never return null. Before a listener is set they hand back a no-op one, so early
 * callbacks are dropped quietly. Server calls go through the BaseChannelNetwork that the subclass
 * supplies from initNetwork. Pay-status polling drives one shared loading dialog.
 */
package com.hk.zenvenix.channel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.dialog.LoadingTipsDialog;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.listeners.PaymentListener;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONObject;

/**
 * 渠道相关方法可以重写，比如login等
 */
public abstract class BaseChannel {
    /**
     * Created lazily on the first showLoading and reused for every later show and close.
     */
    private LoadingTipsDialog loadingDialog;
    /**
     * Set by login. It serves as the listener behind getLoginListener and as the network callback
     * for loginVerify, so loginVerify relies on login having run first.
     */
    private LoginVerifyCallback loginVerifyCallback;
    private InitListener initListener;
    private PaymentListener paymentListener;
    private LogoutListener logoutListener;
    private final BaseChannelNetwork network;

    protected BaseChannel() {
        // initNetwork is called before any subclass constructor body or field initializer has run,
        // so implementations must not depend on subclass state.
        network = initNetwork();
    }

    public BaseChannelNetwork getNetwork() {
        return network;
    }

    public boolean isLandscapeGame() {
        return "landscape".equals(HKConfig.get().getString("orientation"));
    }

    public LoginListener getLoginListener() {
        return loginVerifyCallback == null ? new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }

            @Override
            public void onCancel() {

            }
        } : loginVerifyCallback;
    }

    public PaymentListener getPaymentListener() {
        return paymentListener == null ? new PaymentListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }

            @Override
            public void onCancel() {

            }
        } : paymentListener;
    }

    public InitListener getInitListener() {
        return initListener == null ? new InitListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int errorCode, String msg) {

            }
        } : initListener;
    }

    public void initSdk(Activity activity, @NonNull InitListener initListener) {
        this.initListener = initListener;
    }

    public void login(Activity activity, LoginListener loginListener) {
        // Subclasses that override login should call super, so that this wrapper exists before
        // loginVerify or the login callbacks are used.
        loginVerifyCallback = new LoginVerifyCallback(loginListener);
    }

    public void loginVerify(JSONObject jsonObject) {
        // Sends the channel's login data for server verification. The result reaches the game
        // through the LoginVerifyCallback created in login.
        network.loginVerify(jsonObject, loginVerifyCallback);
    }

    public void logout(Activity activity) {
        onLogout();
    }

    public void setLogoutListener(@NonNull LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void onLogout() {
        // Clears the local session first, then tells the game if it registered a logout listener.
        UserManager.getInstance().logout();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void onExit(Activity activity) {
        HKApi.getInstance().showExitDialog();
    }

    public boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    public void createOrder(OrderEvent orderEvent) {
        network.createOrder(orderEvent);
    }

    public void pay(Activity activity, PayParams params, PaymentListener listener) {
        // Subclasses should call super, so that onPaySuccess, onPayCancel and onPayFail reach this
        // listener.
        paymentListener = listener;
    }

    public void submitExtData(GameRoleInfo gameRoleInfo) {

    }

    public void startPayResultPoller(String orderId, int pollTimes) {
        // An empty orderId is only logged and shows no dialog. Otherwise the loading dialog stays
        // up until the poller reports once, and then the listener gets onSuccess, or onFailed with
        // code 21.
        if (TextUtils.isEmpty(orderId)) {
            HKLogger.e("startPayResultPoller error: orderId is empty");
            return;
        }
        showLoading(ResourceUtil.getString("hk_loading_check_pay"));
        new PaymentEventPoller(getNetwork(), orderId).setPollTimes(pollTimes).setCallback(new PaymentEventPoller.Callback() {
            @Override
            public void onPaymentResult(boolean isSuccess) {
                closeLoading();

                if (getPaymentListener() == null) {
                    return;
                }

                if (isSuccess) {
                    getPaymentListener().onSuccess();
                } else {
                    getPaymentListener().onFailed(21, "pay fail");
                }
            }
        }).start();
    }

    public void showLoading() {
        showLoading("");
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            // Built with HKApi's context and made non-cancelable, so the user cannot dismiss it
            // while polling is pending.
            loadingDialog = new LoadingTipsDialog(HKApi.getInstance().getContext());
            loadingDialog.setCancelable(false);
        }
        // The tips are updated even when the dialog is already visible, so a repeat call only
        // changes the text and does not show it twice.
        loadingDialog.setLoadingTips(msg);
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    public void closeLoading() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void onInitSuccess() {
        getInitListener().onSuccess();
    }

    public void onInitFail(String msg) {
        // Init failures are always reported with code 1, login failures with 31 and payment
        // failures with 21.
        getInitListener().onFailed(1, msg);
    }

    public void onLoginCancel() {
        getLoginListener().onCancel();
    }

    public void onLoginFail(String msg) {
        getLoginListener().onFailed(31, msg);
    }

    public void onPaySuccess() {
        getPaymentListener().onSuccess();
    }

    public void onPayCancel() {
        getPaymentListener().onCancel();
    }

    public void onPayFail(String msg) {
        getPaymentListener().onFailed(21, msg);
    }

    @NonNull
    protected abstract BaseChannelNetwork initNetwork();

    public void onDestroy() {

    }
}
