/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth). No carrier gateway can be reached
 * here, so it acts like a device without one-key service: init checks its app id and succeeds,
 * while fetching the number (preLogin) and the token (login) fail with the reason, and the caller
 * falls back to normal login. getOperatorType reads the SIM's operator code.
 */
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {
    private static final String TAG = "RichAuth";
    private static final String NOT_AVAILABLE = "one-key login is not available: no carrier gateway";
    private static final String NOT_INIT = "RichAuth is not initialised";

    private static final RichAuth INSTANCE = new RichAuth();

    private volatile boolean isInit;
    private boolean isDebug;

    private RichAuth() {
    }

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitCallback callback) {
        if (context == null || TextUtils.isEmpty(appId)) {
            callback.onInitFailure("app id is empty");
            return;
        }
        isInit = true;
        callback.onInitSuccess();
    }

    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /**
     * Every answer here comes at once, so there is nothing to time out.
     */
    public void setOverTime(long millis) {
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        String reason = isInit ? NOT_AVAILABLE : NOT_INIT;
        if (isDebug) Log.d(TAG, "preLogin: " + reason);
        callback.onPreLoginFailure(reason);
    }

    /**
     * No number was fetched, so no auth page opens and no token comes.
     */
    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        String reason = isInit ? NOT_AVAILABLE : NOT_INIT;
        if (isDebug) Log.d(TAG, "login: " + reason);
        callback.onTokenFailureResult(reason);
    }

    /**
     * login never opens an auth page, so there is none to close.
     */
    public void closeOauthPage() {
    }

    /**
     * "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" anything else or no SIM.
     */
    public String getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) return "0";
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "1";
            case "46001":
            case "46006":
            case "46009":
                return "2";
            case "46003":
            case "46005":
            case "46011":
                return "3";
            default:
                return "0";
        }
    }
}
