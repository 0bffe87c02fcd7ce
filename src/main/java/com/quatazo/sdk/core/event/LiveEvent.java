/*
 * Lets postValue be called from any thread: the value is handed to setValue on the main thread
 * through ThreadUtils.
 */
package com.quatazo.sdk.core.event;

import com.hk.zenvenix.common.livedata.MutableResult;
import com.hk.zenvenix.common.utils.ThreadUtils;

/**
 * 事件livedata
 */
public class LiveEvent<T> extends MutableResult<T> {

    @Override
    public void postValue(final T value) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LiveEvent.super.setValue(value);
            }
        });
    }
}
