/*
 * Acts as both the JobService task and the network callback for the same order. start queues a
 * check 2 s out, doWork asks BaseChannelNetwork for the result and passes itself as the callback,
 * and each answer either reports or queues the next check. The checks count and the reported flag
 * are changed only inside the synchronized next and report, so the two never interleave.
 */
package com.hk.zenvenix.channel;

import com.hk.zenvenix.common.job.JobService;
import com.hk.zenvenix.common.job.WorkTask;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * Checks one order's payment status every 2 s, at most pollTimes times (3 unless set). The
 * callback hears once, on the main thread: true on the first paid answer (payment_status 1),
 * false when every check came back unpaid or failed.
 */
public class PaymentEventPoller implements WorkTask, NetworkCallback {

    private static final long POLL_INTERVAL = 2000L;

    private final BaseChannelNetwork network;
    private final String orderId;
    private int pollTimes = 3;
    private int checks;
    private boolean reported;
    private Callback callback;

    public PaymentEventPoller(BaseChannelNetwork network, String orderId) {
        this.network = network;
        this.orderId = orderId;
    }

    public PaymentEventPoller setPollTimes(int pollTimes) {
        this.pollTimes = pollTimes;
        return this;
    }

    public PaymentEventPoller setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The first check is queued 2 s out, not run at once; set pollTimes and the callback before
     * calling this.
     */
    public void start() {
        JobService.getInstance().enqueueWork(this, POLL_INTERVAL);
    }

    @Override
    public void doWork(int jobId, Object workExtra) {
        network.checkPayResult(orderId, this);
    }

    @Override
    public void onResponse(JSONObject data) {
        if (data.optInt("payment_status") == 1) {
            report(true);
            return;
        }
        next();
    }

    @Override
    public void onFailure(int code, String msg) {
        HKLogger.e("PaymentEventPoller check fail:" + msg);
        next();
    }

    /**
     * With pollTimes 3, unpaid answers push checks to 1 and then 2, and each queues another check;
     * the third answer reaches 3 and reports false. A pollTimes of 0 or less reports false after
     * the first check.
     */
    private synchronized void next() {
        checks++;
        if (checks >= pollTimes) {
            report(false);
            return;
        }
        JobService.getInstance().enqueueWork(this, POLL_INTERVAL);
    }

    private synchronized void report(final boolean isSuccess) {
        // Reports once only, so a later answer cannot notify a second time.
        if (reported) return;
        reported = true;
        if (callback == null) return;
        final Callback target = callback;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                target.onPaymentResult(isSuccess);
            }
        });
    }

    public interface Callback {
        void onPaymentResult(boolean isSuccess);
    }
}
