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
        sApp = app;
        app.registerActivityLifecycleCallbacks(ActivityManager.getInstance());
    }

    /**
     * The Application given to init.
     */
    public static Application getApp() {
        return sApp;
    }
}
