/*
 * Forwards the four Application callbacks to the HKUnionSDK singleton, each time after the
 * platform's own handler has run.
 */
package com.hk.norlelia;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.hk.zenvenix.HKUnionSDK;

/**
 * Hands the application events to HKUnionSDK, which loads the config and tells the SDK services.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // If this is the first getInstance call, it builds the singleton, whose constructor
        // registers the channel and GDT services before any of them is asked for lifecycle
        // services.
        HKUnionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HKUnionSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HKUnionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HKUnionSDK.getInstance().onAppTerminate(this);
    }
}
