/*
 * Reports a payment event through TrackService after filtering it by a server-side TrackConfig.
 * start queues doWork on JobService, and doWork requests the config for the current platform. The
 * response, a failed request and a missing platform all end in track, the last two with an empty
 * config as fallback. track matches the config to the payment amount and may drop the event by
 * ratio or by the user's registration age. It may also replace the amount with a fixed value
 * before calling TrackService.payTrack.
 */
package com.quatazo.sdk.pay.track;

import android.text.TextUtils;

import com.hk.zenvenix.common.job.JobService;
import com.hk.zenvenix.common.job.WorkTask;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.DateUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.TrackService;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.net.HKNetWork;

import org.json.JSONException;
import org.json.JSONObject;

public class PayEventTracker implements WorkTask, NetworkCallback {
    private final JSONObject data;

    public PayEventTracker(JSONObject data) {
        this.data = data;
    }

    public void start() {
        JobService.getInstance().enqueueWork(this);
    }

    private void track(TrackConfig config) {
        if (data == null) return;
        // A missing or non-long amount leaves amount at 0, which then matches only rules whose
        // amount is 0 or absent.
        long amount = 0;
        try {
            amount = data.getLong("amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        config.match(amount);
        // isRatioMatch returns true when the event is to be dropped; with a ratio of 0.3, a random
        // draw above 0.3 drops it, so roughly 70% of events are not reported.
        if (config.isRatioMatch()) {
            HKLogger.e("track rejected 1:");
            return;
        }

        long serviceTime = config.getServiceTime();
        int liveDay = config.getLiveDays();
        // The age check runs only when a rule set live_days to 0 or more and the server sent a
        // timestamp. serviceTime is in seconds and is scaled to compare with regTimestamp in
        // milliseconds, so with live_days 7 the event is dropped once server time is more than
        // 604800000 ms past registration.
        if (liveDay >= 0 && serviceTime > 0) {
            HKUser user = UserManager.getInstance().getUser();
            if (user == null) {
                HKLogger.e("PayEventTracker error: no user");
                return;
            }
            long regTimestamp = DateUtils.date2timestamp(user.getRegTime());
            long serviceTimestampMS = serviceTime * 1000;
            long diffTime = serviceTimestampMS - regTimestamp;
            HKLogger.i("diffTime " + diffTime);
            if (diffTime > liveDay * 24L * 3600 * 1000) {
                HKLogger.e("track rejected 2 by less than " + diffTime);
                return;
            }
        }
        // A positive fixed value overwrites amount in the same JSONObject before it is reported.
        if (config.getFixed() > 0) {
            try {
                data.put("amount", config.getFixed());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TrackService.payTrack(data);
    }

    @Override
    public void onFailure(int code, String error) {
        HKLogger.e("requestTrackConfig fail:" + error);
        //兜底，上报事件统计
        track(new TrackConfig(new JSONObject()));
    }

    @Override
    public void onResponse(JSONObject json) {
        track(new TrackConfig(json));
    }

    @Override
    public void doWork(int jobId, Object workExtra) {
        String platform = TrackService.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            HKLogger.e("can not find mediaId  in TrackService.getPlatform()");
            //兜底，上报内部统计
            track(new TrackConfig(new JSONObject()));
            return;
        }
        HKNetWork.getInstance().requestTrackConfig(platform, this);
    }
}
