/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth): the answers and events of the
 * auth page opened by RichAuth.login.
 */
package com.rich.oauth.callback;

import android.content.Context;

import org.json.JSONObject;

public interface TokenCallback {
    void onTokenSuccessResult(String token, String operator);

    void onTokenFailureResult(String error);

    void onCheckboxChecked(Context context, JSONObject jsonObject);

    void onCheckboxCheckedChange(boolean checked);

    void onAuthLoginListener(Context context);

    void onPressBackListener(Context context);

    void onLoginClickComplete(Context context, JSONObject jsonObject);

    void onLoginClickStart(Context context, JSONObject jsonObject);
}
