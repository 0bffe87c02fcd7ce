/*
 * Server side of a channel: it verifies logins, creates orders and checks order status by posting
 * JSON to paths that HKConfig.getRealUrl joins onto a fixed API base. Subclasses choose only the
 * login-verify and create-order paths, and the status path is fixed. Login and order requests get
 * device params added and their callbacks wrapped in NetworkCallbackWrapper, while the status
 * check posts its callback unwrapped.
 */
package com.hk.zenvenix.channel;

import androidx.annotation.NonNull;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.network.BaseNetwork;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.network.NetworkCallbackWrapper;
import com.hk.zenvenix.entity.OrderInfo;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChannelNetwork extends BaseNetwork {

    public void loginVerify(@NonNull JSONObject userInfoJson, NetworkCallback callback) {
        // An empty object fails at once with -200 and sends nothing.
        if (userInfoJson.length() == 0) {
            callback.onFailure(-200, "参数为空");
            return;
        }

        // Adds the device fields into the caller's own object, so the JSON that was passed in is
        // changed.
        addDeviceParams(userInfoJson);
        post(HKConfig.get().getRealUrl(getLoginVerifyPath()), userInfoJson, new NetworkCallbackWrapper(callback));
    }

    public abstract String getLoginVerifyPath();

    public void createOrder(OrderEvent orderEvent) {
        OrderInfo orderInfo = orderEvent.getOrderInfo();
        // Without OrderInfo the event fails with code 11 and no request is made.
        if (orderInfo == null) {
            orderEvent.onFailure(11, "can not find OrderInfo in createOrder!");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", UserManager.getInstance().getUserId());
            params.put("token", UserManager.getInstance().getToken());
            params.put("cp_order_id", orderInfo.getGameOrderId());
            params.put("amount", orderInfo.getMoney());
            params.put("product_id", orderInfo.getProductId());
            params.put("product_name", orderInfo.getProductName());
            params.put("delivery_url", orderInfo.getPayNotifyUrl());

            // CharacterManager turns the role info on the order into a character record, which is
            // nested in the body as JSON.
            com.quatazo.sdk.data.bean.Character character = CharacterManager.getInstance().getCharacter(orderInfo.getGameRoleInfo());
            params.put("character", CharacterManager.getInstance().getCharacterJson(character));
        } catch (JSONException e) {
            // If building the body throws, the error is printed and the method returns without
            // calling back orderEvent.
            e.printStackTrace();
            return;
        }

        addDeviceParams(params);
        post(HKConfig.get().getRealUrl(getCreateOrderPath()), params, new NetworkCallbackWrapper(orderEvent));
    }

    public abstract String getCreateOrderPath();

    /**
     * 查询订单支付状态
     */
    public void checkPayResult(String orderId, NetworkCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", UserManager.getInstance().getUserId());
            params.put("username", UserManager.getInstance().getUserName());
            params.put("token", UserManager.getInstance().getToken());
            params.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(-200, "参数异常");
            return;
        }

        // The body holds only user and order fields, with no device params added.
        post(HKConfig.get().getRealUrl("/order/check/status"), params, callback);
    }
}
