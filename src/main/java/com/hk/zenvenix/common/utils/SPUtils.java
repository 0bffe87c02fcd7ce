/*
 * Gives named preference files a typed get and put API, caching one wrapper per file name while
 * the file itself is fetched from the Application on each call.
 */
package com.hk.zenvenix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences wrapper, one instance per file name.
 */
public class SPUtils {

    private static final Map<String, SPUtils> INSTANCES = new ConcurrentHashMap<>();

    private final String spName;

    private SPUtils(String spName) {
        this.spName = spName;
    }

    public static SPUtils getInstance(String spName) {
        // computeIfAbsent keeps one wrapper per name even when threads race, and the wrapper stays
        // cached for the life of the process.
        return INSTANCES.computeIfAbsent(spName, SPUtils::new);
    }

    /**
     * Asked of the current Application on each call (Android caches the file itself).
     */
    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a later get sees
        // the value, but a failed disk write is not reported.
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
