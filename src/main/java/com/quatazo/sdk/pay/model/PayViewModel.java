/*
 * Exposes two observable results for the payment screen: decoded order info from a preview
 * request, and the outcome of a payment status check. requestPayUrl reads the logged-in user and
 * asks the network layer for order info. It Base64-decodes the "key" field and posts the text to
 * orderInfo on the main thread, or an empty string when there is no user or the request fails.
 * requestPayResult asks for an order's status and maps the reply into a new PayResult.
 */
package com.quatazo.sdk.pay.model;

import android.text.TextUtils;
import android.util.Base64;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.livedata.Result;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.network.NetworkCallbackWrapper;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.PayResult;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

public class PayViewModel extends BaseViewModel {

    /**
     * Holds the decoded order info; an empty string means none could be obtained, either because
     * no user is logged in or because the request failed.
     */
    private final MutableResult<String> orderInfo = new MutableResult<>();
    private final MutableResult<PayResult> payResult = new MutableResult<>();

    public Result<String> getOrderInfo() {
        return orderInfo;
    }

    public MutableResult<PayResult> getPayResult() {
        return payResult;
    }

    public void requestPayUrl() {
        HKUser hkUser = UserManager.getInstance().getUser();
        // With no logged-in user the empty string is set at once on the calling thread, since this
        // path uses setValue directly rather than send.
        if (hkUser == null) {
            orderInfo.setValue("");
            return;
        }
        HKNetWork.getInstance()
                .previewOrderInfo(hkUser.getUserId(), hkUser.getUserName(), hkUser.getToken(), new NetworkCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        send("");
                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        String key = data.optString("key");
                        // The key is Base64 text without line breaks, decoded to bytes and read
                        // with the platform default charset; a missing key gives optString's empty
                        // string, which decodes to an empty info.
                        String info = new String(Base64.decode(key, Base64.NO_WRAP));
                        HKLogger.i(info);
                        send(info);
                    }
                });
    }

    /**
     * Moves the update onto the main thread, so the network callbacks in requestPayUrl can call it
     * from whatever thread they run on.
     */
    private void send(final String string) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                orderInfo.setValue(string);
            }
        });
    }

    public void requestPayResult(String orderId) {
        // An empty order id or a missing user returns silently, so payResult receives no new value
        // in either case.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        HKUser user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        NetworkCallbackWrapper networkCallbackWrapper = new NetworkCallbackWrapper(new NetworkCallback() {
            @Override
            public void onFailure(int code, String msg) {
                PayResult payResult = new PayResult();
                payResult.setMessage(msg);
                PayViewModel.this.payResult.setValue(payResult);
            }

            @Override
            public void onResponse(JSONObject json) {
                int ret = json.optInt("payment_status");
                PayResult payResult = new PayResult();
                // Only a payment_status of 1 sets code 1; any other value, including a missing
                // field that optInt reads as 0, leaves the code unset and sets the message "pay
                // fail".
                if (ret == 1) {
                    payResult.setCode(1);
                } else {
                    payResult.setMessage("pay fail");
                }
                PayViewModel.this.payResult.setValue(payResult);
            }
        });
        HKNetWork.getInstance().checkPayResult(orderId, user.getUserId(), user.getUserName(), user.getToken(), networkCallbackWrapper);
    }
}
