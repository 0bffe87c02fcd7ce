/*
 * Decorates a LogoutListener so that, after the caller's onLogout returns, character data and the
 * user session are cleared and a socket logout event is posted, in that order.
 */
package com.hk.zenvenix.user;

import com.hk.zenvenix.listeners.LogoutListener;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.SocketManager;
import com.quatazo.sdk.core.manager.UserManager;

public class LogoutListenerWrapper implements LogoutListener {

    private final LogoutListener listener;
    public LogoutListenerWrapper(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLogout() {
        // If this throws, including when the wrapped listener is null, the cleanup below is
        // skipped.
        listener.onLogout();
        CharacterManager.getInstance().clear();
        UserManager.getInstance().logout();
        SocketManager.getInstance().postLogoutEvent();
    }
}
