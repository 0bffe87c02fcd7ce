/*
 * Delegates both init callbacks to the wrapped listener with the same arguments.
 */
package com.hk.zenvenix.user;

import com.hk.zenvenix.listeners.InitListener;

/**
 * Forwards the init result to the caller's listener.
 */
public class InitListenerWrapper implements InitListener {

    private final InitListener listener;

    /**
     * Nothing checks listener for null, so a null listener only fails later, with a
     * NullPointerException, when init reports.
     */
    public InitListenerWrapper(InitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        listener.onSuccess();
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        listener.onFailed(errorCode, msg);
    }
}
