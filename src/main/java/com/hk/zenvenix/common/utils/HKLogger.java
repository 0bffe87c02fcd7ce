package com.hk.zenvenix.common.utils;

import android.util.Log;

/**
 * SDK log lines under one tag; safe from any thread.
 */
public class HKLogger {

    private static final String TAG = "HKSDK";

    private HKLogger() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
