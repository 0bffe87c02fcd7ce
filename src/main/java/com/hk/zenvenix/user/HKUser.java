/*
 * Forwards init, login, logout, data submission and exit calls to an IUserService that the lazily
 * created singleton looks up once from ServiceManager. When that lookup returned null, each call
 * does nothing beyond handing the activity to HKApi in init and login. Listeners given to init,
 * login and setLogoutListener are wrapped before they are forwarded. As a result, a logout
 * reported by the service also runs LogoutListenerWrapper's cleanup.
 */
package com.hk.zenvenix.user;

import android.app.Activity;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.entity.ChatData;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.service.annotation.IUserService;

public class HKUser {

    /**
     * Set once in the constructor and never reassigned, so a null here stays null for the life of
     * the process.
     */
    private final IUserService userService;
    private HKUser() {
        userService = ServiceManager.getService(IUserService.class);
    }
    public static HKUser getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call under class-initialization
     * locking, so the service lookup runs exactly once.
     */
    private static class SingleHolder {
        public static final HKUser INSTANCE = new HKUser();
    }

    public void init(Activity activity, InitListener listener) {
        // The activity is handed to HKApi before the null check, so it is stored even when no user
        // service exists.
        HKApi.getInstance().setContext(activity);
        if (userService == null) return;
        userService.init(activity, new InitListenerWrapper(listener));
    }

    public void login(Activity activity, LoginListener listener) {
        HKApi.getInstance().setContext(activity);
        if (userService == null) return;
        userService.login(activity, new LoginListenerWrapper(listener));
    }

    public void setLogoutListener(LogoutListener listener) {
        if (userService != null) {
            userService.setLogoutListener(new LogoutListenerWrapper(listener));
        }
    }

    public void logout(Activity activity) {
        // Unlike init and login, logout neither wraps anything nor updates the HKApi context.
        if (userService != null) {
            userService.logout(activity);
        }
    }

    public void submitExtraData(GameRoleInfo info) {
        if (userService != null) {
            userService.submitExtraData(info);
        }
    }

    public void submitChatData(ChatData data) {
        if (userService != null) {
            userService.submitChatData(data);
        }
    }

    public void exitGame() {
        if (userService == null) return;
        userService.exitGame();
    }

}
