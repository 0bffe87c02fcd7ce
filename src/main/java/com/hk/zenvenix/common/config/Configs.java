package com.hk.zenvenix.common.config;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flat key/value store for the SDK settings, filled from assets/hk_config.json and by code. Values
 * keep their JSON types (a JSON integer comes back as Integer); a later add of the same key wins.
 */
public class Configs {

    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private volatile boolean jsonAdded;

    private static class SingleHolder {
        public static final Configs INSTANCE = new Configs();
    }

    public static Configs get() {
        return SingleHolder.INSTANCE;
    }

    private Configs() {
    }

    /**
     * True until a config JSON has been added. Single values set by code, such as SdkConfig's
     * default SDK name, do not count, so the config file is still read after them.
     */
    public boolean isEmpty() {
        return !jsonAdded;
    }

    /**
     * Copies every top-level entry of the object. A null or empty object adds nothing, and JSON
     * null values are skipped.
     */
    public void addConfigWithJson(JSONObject json) {
        if (json == null) {
            return;
        }
        jsonAdded = true;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            addConfigValue(key, json.opt(key));
        }
    }

    /**
     * A null value (or JSONObject.NULL) removes the key.
     */
    public void addConfigValue(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null || value == JSONObject.NULL) {
            values.remove(key);
            return;
        }
        values.put(key, value);
    }

    /**
     * Returns null when the key is missing.
     */
    public Object getConfigValue(String key) {
        if (key == null) {
            return null;
        }
        return values.get(key);
    }

    /**
     * A missing key gives ""; a value of another type gives its text.
     */
    public String getString(String key) {
        Object value = getConfigValue(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * True for Boolean true or the text "true"; anything else, missing included, is false.
     */
    public boolean getBoolean(String key) {
        Object value = getConfigValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String && Boolean.parseBoolean((String) value);
    }
}
