/*
 * Passes each of the three login outcomes straight to the wrapped listener with the same
 * arguments.
 */
package com.hk.zenvenix.user;

import com.hk.zenvenix.entity.UserInfo;
import com.hk.zenvenix.listeners.LoginListener;

/**
 * Forwards the login result to the caller's listener.
 */
public class LoginListenerWrapper implements LoginListener {

    private final LoginListener listener;

    /**
     * A null listener is accepted here but throws a NullPointerException on the first outcome,
     * because no callback checks it.
     */
    public LoginListenerWrapper(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        listener.onSuccess(userInfo);
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        listener.onFailed(errorCode, msg);
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}
