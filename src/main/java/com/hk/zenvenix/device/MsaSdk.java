package com.hk.zenvenix.device;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.common.utils.Utils;

/**
 * Device identifier provider. No identifier SDK is present, so it reports what Android gives
 * (ANDROID_ID), which is known at once.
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
    @SuppressLint("HardwareIds")
    public void obtainMsnIdentifierWithTimer(final IdentifierObserver observer, long timeoutMillis) {
        final Identifier identifier = new Identifier(
                Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID));
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                observer.onChange(identifier);
            }
        });
    }
}
