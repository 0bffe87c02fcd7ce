package com.hk.zenvenix.device;

import com.hk.zenvenix.common.utils.ThreadUtils;

/**
 * Device identifier provider. No identifier SDK is present, so the answer is known at once.
 */
public class MsaSdk {

    private static class SingleHolder {
        public static final MsaSdk INSTANCE = new MsaSdk();
    }

    public static MsaSdk getInstance() {
        return SingleHolder.INSTANCE;
    }

    private MsaSdk() {
    }

    /**
     * The observer hears once, posted to the main thread. The identifiers never need to be
     * waited for, so the answer comes well before timeoutMillis.
     */
    public void obtainMsnIdentifierWithTimer(final IdentifierObserver observer, long timeoutMillis) {
        final Identifier identifier = new Identifier();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observer.onChange(identifier);
            }
        });
    }
}
