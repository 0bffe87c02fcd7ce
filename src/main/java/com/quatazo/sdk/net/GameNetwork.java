/*
 * Reports game character events and chat messages to the server. Each method checks its inputs and
 * returns silently on a failed check. It then builds a JSON body with the user's id, name and
 * token, appends device fields through addDeviceParams, and posts to a path resolved by HKConfig.
 * Neither method takes a callback, so results are only logged.
 */
package com.quatazo.sdk.net;

import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.network.BaseNetwork;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 游戏网络管理
 */
public class GameNetwork extends BaseNetwork {

    private static final String url_character_update = "/character/update";
    private static final String url_character_chat = "/character/chat";
    private static final String url_character_create = "/character/create";
    private static final String url_character_login = "/character/login";

    /**
     * 上传游戏角色信息
     *
     * @param type      数据类型
     * @param userId    用户id
     * @param username  用户名
     * @param token     用户token
     * @param character 游戏角色数据
     */
    public void uploadCharacterData(String type, long userId, String username, String token, JSONObject character) {
        if (character == null) {
            return;
        }
        String url = null;
        // Maps the event type to an endpoint; for example "create_character" picks
        // /character/create. Any other value leaves url null, so the next check returns without a
        // request. A null type throws NullPointerException, as a switch on a null String does.
        switch (type) {
            case "enter_game"://进入游戏
                url = url_character_login;
                break;
            case "create_character"://创建角色
                url = url_character_create;
                break;
            case "update_character"://角色升级
                url = url_character_update;
                break;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("username", username);
            params.put("token", token);
            // The character object is nested whole under the "character" key rather than merged
            // into the top-level fields.
            params.put("character", character);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Device fields are added only after the body built without error; a JSONException above
        // ends the call before any request.
        addDeviceParams(params);
        post(HKConfig.get().getRealUrl(url), params, new NetworkCallback() {
            @Override
            public void onFailure(int code, String reason) {
                HKLogger.i("uploadCharacterData fail " + reason);
            }

            @Override
            public void onResponse(JSONObject data) {
                HKLogger.i("uploadCharacterData success");
            }
        });


    }


    /**
     * 游戏聊天数据上报
     *
     * @param role         "chat:"当前聊天角色信息;
     * @param target       "chat:"目标角色信息(非必传字段以下同);
     * @param message      "chat:聊天内容;
     * @param channelId    "chat:"频道id;
     * @param channelName  频道名字
     */
    public void reportChatMessage(JSONObject role, JSONObject target, String message, int channelId, String channelName, String sceneId, String sceneName, String createAt, long userId, String username, String token) {
        if (role == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            HKLogger.e("reportChatMessage fail: message is empty");
            return;
        }
        // Zero is an accepted channel id; only negative values are rejected.
        if (channelId < 0) {
            HKLogger.e("reportChatMessage fail: channel_id is invalid");
            return;
        }
        if (TextUtils.isEmpty(channelName)) {
            HKLogger.e("reportChatMessage fail: channel_name is empty");
            return;
        }
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("token", token);
            params.put("username", username);
            params.put("channel_id", channelId);
            params.put("channel_name", channelName);
            params.put("message", message);
            params.put("sender", role);
            // The receiver is optional: a null or empty target omits the key entirely instead of
            // sending an empty object.
            if (target != null && target.length() > 0) {
                params.put("receiver", target);
            }
            // When createAt is null, JSONObject.put with a null value removes the key, so send_at
            // is then absent.
            params.put("send_at", createAt);
            // Null or empty scene values become "", so scene_id and scene_name are always present
            // in the body.
            params.put("scene_id", TextUtils.isEmpty(sceneId) ? "" : sceneId);
            params.put("scene_name", TextUtils.isEmpty(sceneName) ? "" : sceneName);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        addDeviceParams(params);
        post(HKConfig.get().getRealUrl(url_character_chat), params, new NetworkCallback() {
            @Override
            public void onFailure(int code, String reason) {
                HKLogger.e("reportChatMessage fail:" + reason);
            }

            @Override
            public void onResponse(JSONObject data) {
                HKLogger.e("reportChatMessage success");
            }
        });
    }

}
