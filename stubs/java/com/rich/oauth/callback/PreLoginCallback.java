/*
 * Stand-in for the carrier one-key sign-in SDK (com.rich.oauth): the answer to RichAuth.preLogin,
 * which fetches the phone number ahead of the auth page.
 */
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String msg);
}
