package com.hk.zenvenix.common.utils;

import android.content.pm.PackageManager;

import com.hk.zenvenix.base.HKConfig;

/**
 * Small persistent values of the SDK, kept in the "HKSDK_cache" preferences.
 */
public class CacheUtils {

    private static final String SP_NAME = "HKSDK_cache";

    private CacheUtils() {
    }

    /**
     * False when never stored.
     */
    public static boolean getBoolean(String key) {
        return SPUtils.getInstance(SP_NAME).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    /**
     * -1 when never stored.
     */
    public static int getInt(String key) {
        return SPUtils.getInstance(SP_NAME).getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        SPUtils.getInstance(SP_NAME).put(key, value);
    }

    /**
     * True when WeChat is installed.
     */
    public static boolean isWxAvailable() {
        try {
            Utils.getApp().getPackageManager().getPackageInfo(HKConfig.WX_PKG, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
