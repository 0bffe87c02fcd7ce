/*
 * Job that uploads one report event to the log endpoint. It reads the user id, order id and amount
 * from the event data, fills in the current user's id when the event has none, and only logs the
 * network result.
 */
package com.quatazo.sdk.tracer;

import com.hk.zenvenix.common.job.WorkTask;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.event.BaseReportEvent;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONObject;

/**
 * 埋点上传工作
 */
public class TracerReportWorker implements WorkTask {
    private final BaseReportEvent reportEvent;

    public TracerReportWorker(BaseReportEvent reportEvent) {
        this.reportEvent = reportEvent;
    }

    @Override
    public void doWork(int jobId, Object workExtra) {
        JSONObject jsonObject = reportEvent.getData();
        String eventName = reportEvent.getEventName();
        // optLong gives 0 for a missing or non-numeric key, so both cases fall back to the
        // logged-in user's id.
        long userId = jsonObject.optLong("userId");
        if(userId == 0){
            userId = UserManager.getInstance().getUserId();
        }
        // A missing order id is sent as the string "0", and a missing amount as 0.
        String orderId = jsonObject.optString("orderId","0");
        long amount = jsonObject.optLong("amount",0);
        HKNetWork.getInstance().reportLogs(userId,eventName,orderId,amount,new NetworkCallback() {
            @Override
            public void onFailure(int code,String msg) {
                HKLogger.e("reportLogs onFailure: " + msg);
            }

            @Override
            public void onResponse(JSONObject response) {
                HKLogger.e("reportLogs onResponse :" + response);
            }
        });
    }
}
