package com.quatazo.sdk.core.other.operator;

import android.os.Handler;
import android.os.Looper;

import com.rich.oauth.callback.InitCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a carrier init callback so that it can be queued and answered once. With a timeout above
 * 0 ms, a callback still unanswered by then gets a failure; 0 waits for the real answer.
 */
public class InitOpCallback implements InitCallback {
    private final InitCallback mCallback;
    private final AtomicBoolean isAnswered = new AtomicBoolean();

    private InitOpCallback(InitCallback callback, long timeoutMillis) {
        mCallback = callback;
        if (timeoutMillis > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onInitFailure("init timeout");
                }
            }, timeoutMillis);
        }
    }

    public static InitOpCallback create(InitCallback callback) {
        return create(callback, 0L);
    }

    public static InitOpCallback create(InitCallback callback, long timeoutMillis) {
        return new InitOpCallback(callback, timeoutMillis);
    }

    @Override
    public void onInitSuccess() {
        if (mCallback != null && isAnswered.compareAndSet(false, true)) {
            mCallback.onInitSuccess();
        }
    }

    @Override
    public void onInitFailure(String msg) {
        if (mCallback != null && isAnswered.compareAndSet(false, true)) {
            mCallback.onInitFailure(msg);
        }
    }
}
