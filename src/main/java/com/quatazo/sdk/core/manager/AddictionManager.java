/*
 * Schedules a one-shot main-thread message for the next full hour of the server's clock. When the
 * message arrives, it asks the stored login callback to show the anti-addiction dialog with doGame
 * set to true. startAntiTimer stores the callback and replaces any pending message; clear cancels
 * it. The singleton's handler and callback are the state shared between these calls.
 */
package com.quatazo.sdk.core.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.utils.HKLogger;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 防沉迷管理
 */
public class AddictionManager {
    /**
     * Used as the message what code. It marks the single pending timer that clear and getHandler
     * remove.
     */
    private static final int REMAINING_GAME_DURATION = 2184;
    private Handler mHandler;

    private static class SingleHolder {
        public static final AddictionManager INSTANCE = new AddictionManager();
    }

    private LoginManager.LoginCallback loginCallback;

    public static AddictionManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private AddictionManager() {
    }

    /**
     * Each call replaces any pending timer, because getHandler removes the old message before the
     * new one is sent.
     */
    public void startAntiTimer(long serverTimeSeconds, LoginManager.LoginCallback callback) {
        long time = calculateRemainingGameDuration(serverTimeSeconds);

        loginCallback = callback;
        HKLogger.e("AntiGameDuration:" + time);
        getHandler().sendEmptyMessageDelayed(REMAINING_GAME_DURATION, time);
    }

    public void clear() {
        if (mHandler != null && mHandler.hasMessages(REMAINING_GAME_DURATION)) {
            mHandler.removeMessages(REMAINING_GAME_DURATION);
        }
    }

    /**
     * Created lazily on the main looper, so the dialog callback runs on the main thread whichever
     * thread started the timer.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // The timer fires once: this handler does not schedule another message, so a
                    // new timer needs another startAntiTimer call.
                    mHandler.removeMessages(msg.what);
                    switch (msg.what) {
                        case REMAINING_GAME_DURATION:
                            //防沉迷
                            HKLogger.e("REMAINING_GAME_DURATION");
                            if (AddictionManager.this.loginCallback != null) {
                                AddictionManager.this.loginCallback.showAntiDialog(true);
                            }
                            break;
                    }
                }
            };
        } else {
            mHandler.removeMessages(REMAINING_GAME_DURATION);
        }
        return mHandler;
    }

    private long getZeroTime(long serverTimeSeconds) {
        long timestamp = serverTimeSeconds;
        long nowTimestamp = timestamp + TimeZone.getDefault().getRawOffset();
        //这是当日零点的时间戳
        return timestamp - (nowTimestamp % (24 * 3600));
    }

    /**
     * 距离下一个整点的毫秒数
     */
    private long calculateRemainingGameDuration(long serverTimeSeconds) {
        // Example: for a server time of 10:25:30 in the default time zone, adding an hour gives
        // 11:25:30. Clearing minutes, seconds and milliseconds gives 11:00:00, so the result is
        // 2,070,000 ms. At exactly 10:00:00 the result is a full 3,600,000 ms, never zero.
        long serverTimeMs = serverTimeSeconds * 1000;
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(serverTimeMs);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() - serverTimeMs;
    }


}
