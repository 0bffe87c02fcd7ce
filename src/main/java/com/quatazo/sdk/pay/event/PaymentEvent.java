/*
 * Holds the state of the one payment in progress as a process-wide singleton and passes its
 * outcome to the registered PaymentCallback. setPayInfo starts each payment by clearing the
 * previous info, order id and method. getPayInfo, onOrderResult and the tracking data all read
 * that info. The pay page then supplies the order id through onOrderResult and the method through
 * setWxPay. After that, onSuccess, onFailed or startPoller reports how the payment ended.
 */
package com.quatazo.sdk.pay.event;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.utils.CacheUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.callback.PaymentCallback;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKPayInfo;
import com.quatazo.sdk.pay.poller.PayResultPoller;
import com.quatazo.sdk.pay.track.PayEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentEvent {
    private PaymentCallback paymentCallback;
    private HKPayInfo payInfo;
    private String orderId;
    /**
     * Either "wxPay" or "AliPay" once setWxPay runs; empty after a reset.
     */
    private String payMethod;

    /**
     * The JVM creates INSTANCE once, when get first loads this holder class.
     */
    private static class SingleHolder {
        public final static PaymentEvent INSTANCE = new PaymentEvent();
    }

    public static PaymentEvent get() {
        return SingleHolder.INSTANCE;
    }

    private PaymentEvent() {
    }

    public void setPaymentCallback(PaymentCallback callback) {
        this.paymentCallback = callback;
    }

    public PaymentEvent setPayInfo(HKPayInfo info) {
        resetPayInfo();
        this.payInfo = info;
        return this;
    }

    public JSONObject getPayInfo() {
        return getPayInfo(payInfo);
    }

    private JSONObject getPayInfo(HKPayInfo payInfo) {
        JSONObject data = new JSONObject();
        // Without pay info the page still gets every key, filled from an empty HKPayInfo.
        if (payInfo == null) {
            payInfo = new HKPayInfo();
        }
        try {
            data.put("cp_order_id", payInfo.getCpOrderId());
            data.put("amount", payInfo.getAmount());
            data.put("product_id", payInfo.getProductId());
            data.put("product_name", payInfo.getProductName());
            data.put("delivery_url", payInfo.getDeliveryUrl());
            // In both flags 0 means yes: 0 for an HK user or when wx is available, 1 otherwise.
            data.put("channel_login", UserManager.getInstance().isHKUser() ? 0 : 1);
            data.put("wxPay", CacheUtils.isWxAvailable() ? 0 : 1);
            data.put("character", CharacterManager.getInstance().getCharacterJson(payInfo.getCharacter()));
            JSONObject adInfo = DeviceManager.getInstance().getAdInfo();
            // ad_info is left out entirely when there is no ad data.
            if (adInfo != null && adInfo.length() > 0) {
                data.put("ad_info", adInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HKLogger.i("getPayInfo " + data);
        return data;
    }

    public void onOrderResult(String orderId) {
        // The stored id is what startPoller and the tracking data use later.
        this.orderId = orderId;
        JSONObject data = new JSONObject();
        try {
            data.put("productId", payInfo.getProductId());
            data.put("productName", payInfo.getProductName());
            data.put("currency", payInfo.getCurrency());
            data.put("amount", payInfo.getAmount());
            data.put("result", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data.length() == 0) {
            HKLogger.e("orderTrack error data.length==0");
            return;
        }
        TrackService.orderTrack(data);
    }

    public void setWxPay(boolean flag) {
        payMethod = flag ? "wxPay" : "AliPay";
    }

    public void onSuccess() {
        // Only success is tracked here; onFailed reaches the callback without any tracking.
        trackPay();//上报支付事件
        if (paymentCallback != null) {
            paymentCallback.onSuccess();
        }
    }

    public void onFailed(String message) {
        if (paymentCallback != null) {
            paymentCallback.onFailed(message);
        }
    }

    public void startPoller(String message) {
        // The caller hears a failure at once, while the poller keeps checking the order with
        // tracking data marked result false.
        if (paymentCallback != null) {
            paymentCallback.onFailed(message);
        }

        new PayResultPoller(orderId, getTrackData(false))
                .start();
    }

    private void trackPay() {
        new PayEventTracker(getTrackData(true)).start();
    }

    @NonNull
    private JSONObject getTrackData(boolean success) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", UserManager.getInstance().getUserId());
            data.put("orderId", orderId);
            data.put("productId", payInfo.getProductId());
            data.put("productName", payInfo.getProductName());
            data.put("currency", payInfo.getCurrency());
            data.put("amount", payInfo.getAmount());
            data.put("payMethod", payMethod);
            data.put("result", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void resetPayInfo() {
        payInfo = null;
        // The order id and method become empty strings, not null, so tracking data built before
        // the page reports them carries empty values.
        orderId = "";
        payMethod = "";
    }
}
