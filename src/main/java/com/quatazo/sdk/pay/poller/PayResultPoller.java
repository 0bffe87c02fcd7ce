/*
 * Polls the server for an order's payment status up to three times, scheduling each try through
 * JobService with a growing delay. start queues the first check, doWork runs it, and onResponse
 * either starts a PayEventTracker with the pay info once the status is 1, or queues the next check
 * until the counter passes MAX_REQ_NUM. A missing user or a failed request ends the polling with
 * only a log line.
 */
package com.quatazo.sdk.pay.poller;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.job.JobService;
import com.hk.zenvenix.common.job.WorkTask;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;
import com.quatazo.sdk.pay.track.PayEventTracker;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultPoller implements WorkTask, NetworkCallback {

    private final static int MAX_REQ_NUM=3;//2s 4s 6s

    private final String orderId;
    private final JSONObject payInfo;

    public PayResultPoller(@NonNull String orderId, @NonNull JSONObject payInfo) {
        this.orderId = orderId;
        this.payInfo = payInfo;
    }

    /**
     * Try counter starting at 1; getDelayTime reads it for the delay and then increments it, so
     * the three checks wait 2000, 4000 and 6000 ms.
     */
    private final AtomicInteger index = new AtomicInteger(1);

    //开始一个支付结果轮询
    public void start() {
        JobService.getInstance().enqueueWork(this, getDelayTime());
    }

    //每次轮询间隔时间
    private long getDelayTime() {
        return index.getAndAdd(1) * 2000L;
    }

    //尝试查询支付结果
    private void tryCheckResult() {
        HKUser hkUser = UserManager.getInstance().getUser();
        if (hkUser == null) {
            HKLogger.e("Poller stop,no login");
            return;
        }
        HKNetWork.getInstance().checkPayResult(orderId, hkUser.getUserId(),
                hkUser.getUserName(),
                hkUser.getToken(), this);
    }

    @Override
    public void onFailure(int code, String msg) {
        HKLogger.e("Poller stop,checkWxPayResult onFailure:" + msg);
    }

    @Override
    public void onResponse(JSONObject data) {
        int result = data.optInt("payment_status");
        if (result == 1) {
            startPayEventTracker();
            return;
        }
        // Trace: after the first and second checks the counter is 2 and 3, so the next check is
        // queued; after the third it is 4, and 4 > 3 stops polling.
        if (isFinalRequest()) return;
        //还没有交易结果,继续排队
        JobService.getInstance().enqueueWork(this, getDelayTime());
    }

    //是否是最后一次查询
    private boolean isFinalRequest() {
        return index.get() > MAX_REQ_NUM;
    }

    //通知支付sdk支付成功
    private void startPayEventTracker(){
        try {
            // This writes into the same JSONObject that was passed to the constructor, so the
            // caller's object also gains "result": true.
            payInfo.put("result", true);
            //开启一份新的支付结果通知上报
            new PayEventTracker(payInfo).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doWork(int jobId, Object workExtra) {
        //开始排队请求
        tryCheckResult();
    }
}
