/*
 * Decorator for BaseNetwork callbacks, which arrive on an OkHttp thread; when built with a null
 * callback both methods return without posting anything.
 */
package com.hk.zenvenix.common.network;

import com.hk.zenvenix.common.utils.ThreadUtils;

import org.json.JSONObject;

/**
 * Hands both answers to the wrapped callback on the main thread, unchanged.
 */
public class NetworkCallbackWrapper implements NetworkCallback {

    private final NetworkCallback callback;

    public NetworkCallbackWrapper(NetworkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(final int code, final String msg) {
        if (callback == null) {
            return;
        }
        // code and msg are final so the posted Runnable can capture them for the main-thread call.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void onResponse(final JSONObject data) {
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // data is the same object enqueue produced; it is passed on without copying.
                callback.onResponse(data);
            }
        });
    }
}
