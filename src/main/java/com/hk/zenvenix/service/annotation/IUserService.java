/*
 * The account operations a channel implements. Results come back through the listener interfaces
 * instead of return values, and role and chat data are pushed in as reports.
 */
package com.hk.zenvenix.service.annotation;

import android.app.Activity;

import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.entity.ChatData;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;

/**
 * The channel's user service behind the HKUser facade.
 */
public interface IUserService extends IService {
    void init(Activity activity, InitListener initListener);

    void login(Activity activity, LoginListener listener);

    void setLogoutListener(LogoutListener logoutListener);

    void logout(Activity activity);

    /**
     * DefaultUserService uploads this role and caches it as the current character that chat
     * reports later use as their sender.
     */
    void submitExtraData(GameRoleInfo gameRoleInfo);

    void submitChatData(ChatData chatData);

    void exitGame();
}
