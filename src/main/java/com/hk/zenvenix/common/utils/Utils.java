package com.hk.zenvenix.common.utils;

import android.app.Application;

import com.hk.zenvenix.common.manager.ActivityManager;

/**
 * Holds the process Application for the Context-free helpers.
 */
public class Utils {

    private static Application sApp;

    private Utils() {
    }

    /**
     * Called once at application start. It also lets ActivityManager track the activities.
     */
    public static void init(Application app) {
        if (app == null || sApp == app) {
            return;
        }
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(ActivityManager.getInstance());
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(ActivityManager.getInstance());
    }

    /**
     * The Application given to init; throws if init has not run yet.
     */
    public static Application getApp() {
        if (sApp == null) {
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        return sApp;
    }
}
