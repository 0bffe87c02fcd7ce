/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth). No carrier gateway can be reached
 * here, so the device vouches for its own number: init checks its app id and succeeds; preLogin
 * succeeds when the SIM has a phone number (TelephonyManager.getLine1Number) and fails without one,
 * and the caller falls back to normal login. login shows a plain auth window over the activity;
 * its button, with the privacy box ticked, gives that number as the token (the server stand-in
 * reads the token as the number). getOperatorType reads the SIM's operator code.
 */
package com.rich.oauth.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rich.oauth.callback.InitCallback;
import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

import org.json.JSONObject;

public class RichAuth {
    private static final String TAG = "RichAuth";
    private static final String NOT_AVAILABLE = "one-key login is not available: the SIM has no phone number";
    private static final String NOT_INIT = "RichAuth is not initialised";

    private static final RichAuth INSTANCE = new RichAuth();

    private volatile boolean isInit;
    private boolean isDebug;
    private String number;
    private Dialog authPage;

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
        number = isInit ? line1Number(activity) : null;
        if (!TextUtils.isEmpty(number)) {
            callback.onPreLoginSuccess();
            return;
        }
        String reason = isInit ? NOT_AVAILABLE : NOT_INIT;
        if (isDebug) Log.d(TAG, "preLogin: " + reason);
        callback.onPreLoginFailure(reason);
    }

    /**
     * Without a number from preLogin no auth page opens and the token fails at once.
     */
    public void login(final Activity activity, final TokenCallback callback, final UIConfigBuild config) {
        if (TextUtils.isEmpty(number)) {
            String reason = isInit ? NOT_AVAILABLE : NOT_INIT;
            if (isDebug) Log.d(TAG, "login: " + reason);
            callback.onTokenFailureResult(reason);
            return;
        }
        final String token = number;
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        if (config.authContentView != null) {
            page.addView(config.authContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView masked = new TextView(activity);
        masked.setText(token.length() > 7 ? token.substring(0, 3) + "****" + token.substring(token.length() - 4) : token);
        page.addView(masked);
        Button button = new Button(activity);
        button.setText(config.loginBtnText);
        page.addView(button);
        final CheckBox privacy = new CheckBox(activity);
        privacy.setText(config.privacyContentText);
        privacy.setChecked(config.protocolSelected);
        privacy.setOnCheckedChangeListener((view, checked) -> callback.onCheckboxCheckedChange(checked));
        page.addView(privacy);
        button.setOnClickListener(view -> {
            if (!privacy.isChecked()) {
                callback.onCheckboxChecked(activity, new JSONObject());
                return;
            }
            callback.onLoginClickStart(activity, new JSONObject());
            if (config.autoClosAuthPage) closeOauthPage();
            callback.onTokenSuccessResult(token, getOperatorType(activity));
            callback.onLoginClickComplete(activity, new JSONObject());
        });
        closeOauthPage();
        authPage = new Dialog(activity);
        authPage.setContentView(page);
        authPage.setCancelable(false);
        authPage.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) callback.onPressBackListener(activity);
            return true;
        });
        // Like a carrier's auth page, the window opens once the caller's current step is done,
        // so it stands above what that step shows.
        final Dialog shown = authPage;
        activity.getWindow().getDecorView().post(() -> {
            if (shown == authPage && !activity.isFinishing()) {
                shown.show();
                callback.onAuthLoginListener(activity);
            }
        });
    }

    public void closeOauthPage() {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
        }
    }

    private static String line1Number(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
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
