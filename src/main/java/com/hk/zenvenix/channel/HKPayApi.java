/*
 * Channel payment service that converts the game's PayParams into an HKPayInfo and hands it to
 * HKGameSDK for payment. The buyer character comes from the role info in the params when present,
 * and from CharacterManager's cache otherwise. The SDK callbacks are mapped back onto the game's
 * PaymentListener.
 */
package com.hk.zenvenix.channel;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.hk.zenvenix.entity.GameRoleInfo;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.listeners.PaymentListener;
import com.hk.zenvenix.service.impl.DefaultPayService;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.callback.PaymentCallback;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.data.bean.HKPayInfo;

public class HKPayApi extends DefaultPayService {
    @Override
    public void pay(Activity activity, PayParams params, PaymentListener listener) {
        System.out.println("HK_SDK pay start");
        HKPayInfo payInfo = new HKPayInfo();
        payInfo.setCpOrderId(params.getOrderID());
        payInfo.setAmount(params.getMoney());
        payInfo.setProductId(params.getProductId());
        payInfo.setProductName(params.getProductName());
        payInfo.setCurrency(params.getCurrency());
        payInfo.setDeliveryUrl(params.getPayNotifyUrl());
        GameRoleInfo roleInfo = params.getGameRoleInfo();
        // When the params carry no role info, the cached character is used instead of one built by
        // getCharacter.
        com.quatazo.sdk.data.bean.Character character = roleInfo != null ? getCharacter(roleInfo) : CharacterManager.getInstance().getCacheCharacter();
        payInfo.setCharacter(character);
        // Results go straight to the given listener, which may be null. Failures are reported with
        // code 21, the same code BaseChannel uses for payment failures.
        HKGameSDK.getInstance().pay(activity, payInfo, new PaymentCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(String msg) {
                if (listener != null) {
                    listener.onFailed(21, msg);
                }
            }
        });
    }

    /**
     * Copies each role field one to one onto a new Character and never returns null. roleInfo
     * itself must not be null.
     */
    @NonNull
    public static com.quatazo.sdk.data.bean.Character getCharacter(GameRoleInfo roleInfo) {
        com.quatazo.sdk.data.bean.Character character = new com.quatazo.sdk.data.bean.Character();
        character.setCharacterId(roleInfo.getRoleId());
        character.setCharacterName(roleInfo.getRoleName());
        character.setCharacterLevel(roleInfo.getRoleLevel());
        character.setCharacterAvatar(roleInfo.getRoleAvatar());
        character.setServerId(roleInfo.getServerId());
        character.setServerName(roleInfo.getServerName());
        character.setGender(roleInfo.getRoleGender());
        character.setPower(roleInfo.getRolePower());
        character.setVipLevel(roleInfo.getVip());
        character.setGuildId(roleInfo.getGuildId());
        character.setGuildName(roleInfo.getGuildName());
        character.setGuildPosition(roleInfo.getGuildPosition());
        character.setGoldBalance(roleInfo.getGoldBalance());
        character.setGemBalance(roleInfo.getGemBalance());
        character.setPointBalance(roleInfo.getPointBalance());
        return character;
    }
}
