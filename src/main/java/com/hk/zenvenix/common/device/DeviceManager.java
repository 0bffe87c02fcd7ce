/*
 * Builds JSON facts for requests and pages. The ad values are the only stored state, written and
 * copied under a lock on that object, while device and app info are built fresh from Build,
 * Settings.Secure, HKConfig and AppUtils on every call. Both builders reach the Application
 * through Utils.getApp, so they belong after HKUnionSDK.onAppAttachBaseContext has run Utils.init.
 */
package com.hk.zenvenix.common.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.AppUtils;
import com.hk.zenvenix.common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Device, app and ad attribution facts for requests and web pages. The getters return new
 * objects, which callers may change.
 */
public class DeviceManager {

    private final JSONObject adInfo = new JSONObject();

    private static class SingleHolder {
        public static final DeviceManager INSTANCE = new DeviceManager();
    }

    public static DeviceManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private DeviceManager() {
    }

    public void addAdInfoValue(String key, String value) {
        // A write to the same key replaces the old value, and a null value removes the key; a null
        // key ends in the caught JSONException, so nothing is stored.
        synchronized (adInfo) {
            try {
                adInfo.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A copy of the ad attribution values (for example "atid"); empty when none was added.
     */
    public JSONObject getAdInfo() {
        synchronized (adInfo) {
            try {
                // Round-tripping through text gives the caller its own object, so changes to it
                // never reach the stored values; holding the lock keeps a concurrent add out of
                // the copy.
                return new JSONObject(adInfo.toString());
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    /**
     * device_id (ANDROID_ID), os, os_version, sdk_int, brand, model, manufacturer, emulator (0/1).
     */
    @SuppressLint("HardwareIds")
    public JSONObject getCommonDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            String deviceId = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be null; it is sent as an empty string.
            info.put("device_id", deviceId == null ? "" : deviceId);
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            // Sent as 1 or 0, not as a JSON boolean.
            info.put("emulator", isEmulator() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * app_id, game_id, package_name, app_name, version_name, version_code, sdk_version.
     */
    public JSONObject getAppInfo() {
        JSONObject info = new JSONObject();
        Application app = Utils.getApp();
        try {
            // app_id and game_id come from HKConfig, so they depend on the config having been
            // initialized.
            info.put("app_id", HKConfig.get().getAppId());
            info.put("game_id", HKConfig.get().getGameId());
            info.put("package_name", app.getPackageName());
            info.put("app_name", AppUtils.getAppName());
            info.put("version_name", AppUtils.getAppVersionName());
            info.put("version_code", AppUtils.getAppVersionCode());
            info.put("sdk_version", HKConfig.HK_SDK_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * True when the build properties name a known emulator image.
     */
    public boolean isEmulator() {
        // lower turns a missing property into "" and lowercases with Locale.ROOT, so the checks
        // below never throw and do not change with the device language; a hardware value of
        // "RANCHU" becomes "ranchu" and matches.
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // Any single match makes the result true, and the || chain stops at the first one.
        return fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || fingerprint.contains("vbox")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu")
                || hardware.contains("vbox")
                || product.startsWith("sdk")
                || product.contains("emulator")
                || product.contains("simulator");
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
