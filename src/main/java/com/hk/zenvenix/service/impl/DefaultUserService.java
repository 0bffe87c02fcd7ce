package com.hk.zenvenix.service.impl;

import android.app.Activity;

import com.hk.zenvenix.channel.HKPayApi;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.entity.ChatData;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.listeners.InitListener;
import com.hk.zenvenix.listeners.LoginListener;
import com.hk.zenvenix.listeners.LogoutListener;
import com.hk.zenvenix.service.annotation.IUserService;
import com.hk.zenvenix.service.track.ITrackService;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.net.GameNetwork;

import org.json.JSONObject;

/**
 * Base user service. Init, login, logout and the logout listener are left to the channel, which
 * calls these first; role and chat reports go to the server (GameNetwork) for the logged-in user,
 * and role creation and level-up to the registered ITrackService.
 */
public abstract class DefaultUserService implements IUserService {

    private final GameNetwork gameNetwork = new GameNetwork();

    @Override
    public void init(Activity activity, InitListener initListener) {
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
    }

    /**
     * Does not tell the logout listener; the channel does that when its logout completes.
     */
    @Override
    public void logout(Activity activity) {
    }

    /**
     * The role becomes the cached character. The upload type is the role's event tag, so a role
     * built without an event is only cached.
     */
    @Override
    public void submitExtraData(GameRoleInfo gameRoleInfo) {
        if (gameRoleInfo == null) return;
        CharacterManager characterManager = CharacterManager.getInstance();
        JSONObject character = characterManager.getCharacterJson(characterManager.getCharacter(gameRoleInfo));
        UserManager userManager = UserManager.getInstance();
        gameNetwork.uploadCharacterData(gameRoleInfo.getDataType(), userManager.getUserId(),
                userManager.getUserName(), userManager.getToken(), character);

        ITrackService trackService = ServiceManager.getService(ITrackService.class);
        if (trackService == null) return;
        if (GameRoleInfo.TYPE_CREATE_ROLE.equals(gameRoleInfo.getDataType())) {
            trackService.createRole(gameRoleInfo);
        } else if (GameRoleInfo.TYPE_UPDATE_ROLE.equals(gameRoleInfo.getDataType())) {
            trackService.roleLevelUp(gameRoleInfo.getRoleLevel());
        }
    }

    /**
     * The sender is the last reported role; without one nothing is sent. A channel id that is not
     * a number is sent as -1, which GameNetwork refuses.
     */
    @Override
    public void submitChatData(ChatData chatData) {
        if (chatData == null) return;
        JSONObject sender = CharacterManager.getInstance().getCharacterJson();
        if (sender.length() == 0) {
            HKLogger.e("reportChatMessage fail: no role reported");
            return;
        }
        int channelId;
        try {
            channelId = Integer.parseInt(chatData.getChatChannelId());
        } catch (NumberFormatException e) {
            channelId = -1;
        }
        JSONObject receiver = chatData.getReceiver() == null ? null : CharacterManager.getInstance().getCharacterJson(
                HKPayApi.getCharacter(chatData.getReceiver()));
        UserManager userManager = UserManager.getInstance();
        gameNetwork.reportChatMessage(sender, receiver, chatData.getMessage(), channelId,
                chatData.getChatChannelName(), chatData.getSceneId(), chatData.getSceneName(),
                String.valueOf(chatData.getSendTime()), userManager.getUserId(),
                userManager.getUserName(), userManager.getToken());
    }
}
