package com.quatazo.sdk.core.manager;

import com.hk.zenvenix.channel.HKPayApi;
import com.hk.zenvenix.entity.GameRoleInfo;
import com.quatazo.sdk.data.bean.Character;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last reported character and turns characters into the "character" JSON (the same
 * keys the page sends for a role).
 */
public class CharacterManager {

    private Character mCacheCharacter;

    private static class SingleHolder {
        public static final CharacterManager INSTANCE = new CharacterManager();
    }

    private CharacterManager() {
    }

    public static CharacterManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Maps the role and keeps it as the cached character. A null role gives the cached one.
     */
    public Character getCharacter(GameRoleInfo roleInfo) {
        if (roleInfo == null) {
            return mCacheCharacter;
        }
        mCacheCharacter = HKPayApi.getCharacter(roleInfo);
        return mCacheCharacter;
    }

    public Character getCacheCharacter() {
        return mCacheCharacter;
    }

    /**
     * The cached character as JSON, empty when none is cached.
     */
    public JSONObject getCharacterJson() {
        return getCharacterJson(mCacheCharacter);
    }

    /**
     * An empty object for a null character.
     */
    public JSONObject getCharacterJson(Character character) {
        JSONObject json = new JSONObject();
        if (character == null) {
            return json;
        }
        try {
            json.put("character_id", character.getCharacterId());
            json.put("character_name", character.getCharacterName());
            json.put("character_level", character.getCharacterLevel());
            json.put("character_avatar", character.getCharacterAvatar());
            json.put("server_id", character.getServerId());
            json.put("server_name", character.getServerName());
            json.put("gender", character.getGender());
            json.put("power", character.getPower());
            json.put("vip_level", character.getVipLevel());
            json.put("guild_id", character.getGuildId());
            json.put("guild_name", character.getGuildName());
            json.put("guild_position", character.getGuildPosition());
            json.put("gold_balance", character.getGoldBalance());
            json.put("gem_balance", character.getGemBalance());
            json.put("point_balance", character.getPointBalance());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Forgets the cached character (on logout).
     */
    public void clear() {
        mCacheCharacter = null;
    }
}
