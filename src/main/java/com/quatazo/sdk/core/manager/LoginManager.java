/*
 * Drives the SDK's login flow and the preparation of one-key login. doLogin stores the
 * LoginCallback that later steps report to, resets the floating window and then chooses auto,
 * one-key, history or normal login. The result comes back through onLoginResult, which publishes
 * it, saves the user and applies the ban and real-name checks. onLoginSuccess then applies the
 * anti-addiction checks. Separately, initOperatorSDK moves oneKeyState through its values and
 * queues callbacks until the RichAuth init and pre-login finish.
 */
package com.quatazo.sdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.event.LiveDataBus;
import com.quatazo.sdk.core.other.operator.InitOpCallback;
import com.quatazo.sdk.core.other.operator.OperatorContextWrapper;
import com.quatazo.sdk.core.widget.FloatWindow;
import com.quatazo.sdk.data.LoginResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.login.event.LoginResultEvent;
import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.core.RichAuth;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * (用户登录管理) LoginManager
 *
 */

public class LoginManager {
    /**
     * The one-key setup state. 0 means not started and 1 means RichAuth init is running. -1 means
     * init failed, after which initOperatorSDK reports failure at once. 3 means pre-login is
     * running. 2 means pre-login failed or had no Activity and can be retried. 4 means pre-login
     * is done.
     */
    private final AtomicInteger oneKeyState = new AtomicInteger();

    /**
     * Held weakly so a stored Activity can still be collected. It always holds the context of the
     * latest initOperatorSDK call.
     */
    private WeakReference<Context> oneKeyContext;

    private LoginCallback mLoginCallback;

    public void onLoginCancel(String msg) {
        if (mLoginCallback == null) return;
        mLoginCallback.onLoginResult(new LoginResult().cancelState(msg));
    }

    /**
     * The result is published and the user saved before the checks, so a banned or unverified user
     * is still stored. A banned user gets the forbid result. A user who needs real-name
     * verification gets startRealName 100 ms later on the calling thread's looper. Only the
     * remaining users reach onLoginSuccess.
     */
    public void onLoginResult(LoginResult result) {
        LiveDataBus.of(LoginResultEvent.class).getLoginResult().setValue(result);

        HKUser user = result.data;

        UserManager.getInstance().saveUser(user);
        if (user.isForbidLogin()) {
            //处理登录玩家黑名单
            mLoginCallback.onLoginResult(new LoginResult().forbidState());
            return;
        }
        if (user.needRealName()) {
            //需要进行实名认证
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoginCallback.startRealName();
                }
            }, 100);
            return;
        }
        onLoginSuccess();
    }


    /**
     * Clears any earlier anti-addiction timer first, so a new login does not keep an old one. For
     * a user under anti-addiction rules, an adult-only game shows the warning and stops. A player
     * with time left gets a timer to the next full hour and continues. A player with no time left
     * gets showAntiDialog(false) and stops. Only users who continue get the floating window and
     * the success result.
     */
    public void onLoginSuccess() {
        HKUser user = UserManager.getInstance().getUser();
        AddictionManager.getInstance().clear();

        if (user.isAntiAddictionState()) {
            //处理防沉迷 状态
            if (SdkConfig.get().isOnlyAdult()) {
                //如果是只能成人登录
                HKGameSDK.getInstance().showOnlyAdultWarningDialog();
                return;
            } else if (user.canPlay()) {
                //防沉迷,每小时弹一次窗
                AddictionManager.getInstance().startAntiTimer(user.getTimestamp(), mLoginCallback);
            } else {
                //防沉迷，游戏时间用尽
                mLoginCallback.showAntiDialog(false);
                return;
            }
        }
        //设置悬浮框
        FloatWindow.getInstance().setUserData(user);
        FloatWindow.getInstance().initViews();
        //传递登录信息给游戏中心
        if (mLoginCallback != null) {
            mLoginCallback.onLoginResult(new LoginResult().sucState(user));
        }
    }

    private static class SingleHolder {
        public static final LoginManager INSTANCE = new LoginManager();
    }

    private final CopyOnWriteArrayList<InitOpCallback> mOpObservers = new CopyOnWriteArrayList<>();

    private LoginManager() {
    }

    public static LoginManager inst() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 切换账号/匿名登录 账号情况调用
     */
    public void onSwitchAccount() {
        if (mLoginCallback == null) return;
        if (isOneKeyLogin()) {
            mLoginCallback.oneKeyLogin();
        } else {
            onNormalLogin();
        }
    }

    public void onNormalLogin() {
        if (hasLoginHistory()) {
            mLoginCallback.historyLogin();
        } else {
            mLoginCallback.normalLogin();
        }
    }


    /**
     * 自动登录直接登录，其他情况走切换账号流程
     */
    public void doLogin(Activity activity, LoginCallback callback) {
        mLoginCallback = callback;
        FloatWindow.getInstance().clear();
        FloatWindow.getInstance().init(activity);
        if (isAutoLogin()) {
            callback.autoLogin();
        } else {
            onSwitchAccount();
        }
    }


    public Context getOneKeyContext() {
        return oneKeyContext != null ? oneKeyContext.get() : null;
    }

    public void clearOneKeyContext() {
        if (oneKeyContext != null) oneKeyContext.clear();
    }

    /**
     * The ready (4) and failed (-1) states answer at once without queuing. Otherwise the callback
     * is queued. State 2 retries pre-login with this context, and states 1 and 3 just wait for the
     * step already running. State 0 starts RichAuth init with a context wrapper built from
     * hk_op_pkg.
     */
    public void initOperatorSDK(Context context, InitCallback callback) {
        oneKeyContext = new WeakReference<>(context);
        if (oneKeyState.get() == 4) {
            HKLogger.e("oneKeyState 4");
            //已经完成预取号
            callback.onInitSuccess();
            return;
        } else if (oneKeyState.get() == -1) {
            HKLogger.e("oneKeyState 1");
            //一键登录初始化 失败
            callback.onInitFailure("init failed");
            return;
        }
        mOpObservers.add(InitOpCallback.create(callback, 0L));
        if (oneKeyState.get() == 2) {
            HKLogger.e("oneKeyState 2");
            getOneKeyPreToken(context);
        } else if (oneKeyState.get() == 1 || oneKeyState.get() == 3) {
            HKLogger.e("oneKeyState 1  or 3");
        } else {
            oneKeyState.set(1);

            OperatorContextWrapper wrapper = new OperatorContextWrapper(context, SdkConfig.get().getString("hk_op_pkg"));
            wrapper.replaceApplication();
            RichAuth.getInstance().init(wrapper, SdkConfig.get().getString("hk_op_app_id"), new InitCallback() {
                @Override
                public void onInitFailure(String msg) {
                    HKLogger.i("richAuth onInitFailure " + msg);
                    oneKeyState.set(-1);
                    notifyOpInitFailure(msg);
                }

                @Override
                public void onInitSuccess() {
                    HKLogger.i("richAuth onInitSuccess ");
                    // Reads oneKeyContext again, so it uses the latest context passed in, which
                    // may already be gone. A missing Activity ends in state 2 with "no activity".
                    getOneKeyPreToken(oneKeyContext.get());
                }
            });
        }
    }

    private void getOneKeyPreToken(final Context context) {
        // Marks pre-login as running, so initOperatorSDK calls made in the meantime only queue.
        oneKeyState.set(3);
        Activity act = null;
        if (context instanceof Activity) {
            act = ((Activity) context);
        }
        // preLogin needs an Activity. Without one the pre-token fails and may be retried, as below.
        if (act == null) {
            oneKeyState.set(2);
            notifyOpInitFailure("no activity");
            return;
        }
        HKLogger.i("richAuth getOneKeyPreToken ");
        RichAuth.getInstance().setDebugMode(SdkConfig.get().isDebug());
        RichAuth.getInstance().setOverTime(3000); // 单位:毫秒
        RichAuth.getInstance().preLogin(act, new PreLoginCallback() {

            @Override
            public void onPreLoginSuccess() {
                HKLogger.i("richAuth onPreLoginSuccess ");
                oneKeyState.set(4);
                notifyOpInitSuccess();
            }

            @Override
            public void onPreLoginFailure(String msg) {
                HKLogger.i("richAuth onPreLoginFailure " + msg);
                // State 2 keeps one-key usable: isOneKeyLogin still returns true, and the next
                // initOperatorSDK call retries pre-login.
                oneKeyState.set(2);
                notifyOpInitFailure(msg);
            }
        });
    }

    /**
     * Each queued callback is told once and the list is then cleared, so callbacks notified here
     * are not notified again.
     */
    private void notifyOpInitSuccess() {
        if (mOpObservers.size() == 0) return;
        for (InitOpCallback callback : mOpObservers) {
            callback.onInitSuccess();
        }
        mOpObservers.clear();
    }

    private void notifyOpInitFailure(String msg) {
        if (mOpObservers.size() == 0) return;
        for (InitOpCallback callback : mOpObservers) {
            callback.onInitFailure(msg);
        }
        mOpObservers.clear();
    }


    private boolean isAutoLogin() {
        //是否是自动登录
        return UserManager.getInstance().isAutoLogin();
    }

    /**
     * Example: on a real device with the switch open and no saved one-key user name, the result is
     * true in every state except -1. A failed pre-login (state 2) therefore still offers one-key
     * login.
     */
    private boolean isOneKeyLogin() {

        if (DeviceManager.getInstance().isEmulator()) return false;

        if (SdkConfig.get().isOpClose()) return false;

        String userName = UserManager.getInstance().getOneKeyLoginUserName();
        if (!TextUtils.isEmpty(userName)) return false;

        return oneKeyState.get() >= 0;
    }

    /**
     * Any one of these is enough: a saved auto-login, a history account, or a saved one-key user
     * name.
     */
    private boolean hasLoginHistory() {
        //有历史登录数据
        if (isAutoLogin()) return true;

        if (UserManager.getInstance().hasHistoryAccount()) return true;

        String userName = UserManager.getInstance().getOneKeyLoginUserName();
        return !TextUtils.isEmpty(userName);
    }


    /**
     * Receives each step of the flow: the anti-addiction and real-name prompts, the choice of
     * login screen, and the final LoginResult.
     */
    public interface LoginCallback {
        void showAntiDialog(boolean doGame);

        void startRealName();

        void autoLogin();

        void historyLogin();

        void normalLogin();

        void oneKeyLogin();

        void onLoginResult(LoginResult result);
    }
}
