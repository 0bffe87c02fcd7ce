/*
 * Adds order and tracking endpoints on top of UserNetwork. previewOrderInfo and checkPayResult
 * post the user's id, name and token, plus the order id for the check, to order paths, and
 * requestTrackConfig fetches tracking config with a GET. Unlike the UserNetwork calls, these pass
 * the callback through unwrapped and add no device fields.
 */
package com.quatazo.sdk.net;

import com.hk.zenvenix.common.network.NetworkCallback;
import com.quatazo.sdk.core.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 充值网络管理
 */
public class PayNetwork extends UserNetwork {

    /**
     * 预下单接口
     *
     * @param userId   用户id
     * @param username 用户名
     * @param token    用户token
     */
    public void previewOrderInfo(long userId, String username, String token, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("username", username);
            params.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException reaches the caller as code -200, and no request is sent.
            callback.onFailure(-200, "参数异常");
            return;
        }
        post(SdkConfig.get().getRealUrl("/order/preview"), params, callback);
    }

    /**
     * 验证订单状态
     *
     * @param orderId  订单id
     * @param userId   用户id
     * @param username 用户名
     * @param token    用户token
     */
    public void checkPayResult(String orderId, long userId, String username, String token, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("username", username);
            params.put("token", token);
            params.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(-200, "参数异常");
            return;
        }
        // Same body as previewOrderInfo plus order_id; the result comes only through the callback.
        post(SdkConfig.get().getRealUrl("/order/check/status"), params, callback);
    }

    /**
     * 请求广告跟踪事件配置
     */
    public void requestTrackConfig(String gameId,NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("media_id", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(-200, "参数异常");
            return;
        }
        get(SdkConfig.get().getRealUrl("/package-callback").replace("/api", "/adp-api"), params, callback);
    }

}
