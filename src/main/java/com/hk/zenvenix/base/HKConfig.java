/*
 * Central access point for SDK settings, backed by the shared Configs store. init must run before
 * the getters are useful: it fills Configs from the hk_config.json asset only while the store is
 * still empty, then writes the HTTP and socket host entries on every call. The typed getters read
 * Configs through getConfigValue and fall back to 0 or an empty string when a key is missing or
 * has another type. Manifest meta-data is loaded lazily once and cached. The user-agreement
 * consent flag is kept in the SP_NAME preferences, so it survives restarts.
 */
package com.hk.zenvenix.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hk.zenvenix.api.HKApi;
import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.manager.AssetsManager;
import com.hk.zenvenix.common.utils.SPUtils;
import com.quatazo.sdk.core.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HKConfig {

    /**
     * Cached manifest meta-data. It is null until getMetaData first runs, then kept for the life
     * of the singleton.
     */
    private Bundle metaData;

    public boolean isDebug() {
        return Configs.get().getBoolean("debug");
    }

    /**
     * Holder idiom: INSTANCE is built when get() first touches this class, which gives lazy,
     * thread-safe creation without locking.
     */
    private static class SingleHolder {
        public static final HKConfig INSTANCE = new HKConfig();
    }

    /**
     * Builds a fresh JSON object on each call from the configured ids plus the current UserManager
     * session. If a put throws, the error is printed and the fields added so far are still
     * returned.
     */
    public JSONObject getUserInfo() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("app_id", get().getAppId());
            obj.put("app_secret", get().getAppSecret());
            obj.put("game_id", get().getGameId());
            obj.put("user_id", UserManager.getInstance().getUserId());
            obj.put("username", UserManager.getInstance().getUserName());
            obj.put("token", UserManager.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static HKConfig get() {
        return SingleHolder.INSTANCE;
    }

    public static final String HK_SDK_VERSION = "1.4.6";
    public static final String SP_NAME = "HKSDK";
    public static final String WX_PKG = "com.tencent.mm";



    public static final String KEY_OPERATOR_APP_ID = "hk_op_app_id";
    public static final String KEY_OPERATOR_PKG = "hk_op_pkg";
    public static final String KEY_OPERATOR_SIGN = "hk_op_sign";
    public static final String KEY_OPERATOR_SWITCH = "hk_op_switch";


    public static final String TAG_HKHY_WSHOST = "hkhy_wshost";
    private static final String KEY_PRIVACY_PROTOCOL = "privacyProtocol";
    private static final String KEY_USER_PROTOCOL = "userProtocol";
    public static final String TAG_PRIVACY = "privacyTag";
    public static final String TAG_USER_AGREEMENT = "userAgreementTag";

    private HKConfig() {}

    public void init(Context context) {
        // The asset file is read only when Configs is empty, so values added earlier by other code
        // are kept.
        if (Configs.get().isEmpty()) {
            JSONObject fileObj = AssetsManager.readJsonFromAssets(context, "hk_config.json");
            Configs.get().addConfigWithJson(fileObj);
        }
        // These two host entries are rewritten on every call, whatever the asset file held.
        addConfigValue("hkhy_host", "https://api.sdk-host.example/api");
        addConfigValue(TAG_HKHY_WSHOST, getWSHost());

    }

    /**
     * Returns an empty Bundle rather than null when the package lookup fails or the manifest
     * declares no meta-data.
     */
    public Bundle loadMetaData(Context context) {
        Bundle metaData = new Bundle();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                metaData = appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public Bundle getMetaData() {
        // The first result is cached even when it is empty, so the manifest is not read again in
        // this process.
        if (metaData == null) {
            metaData = loadMetaData(HKApi.getInstance().getApplication());
        }
        return metaData;
    }

    /**
     * 用来判断用户是否认真阅读过用户协议、隐私协议
     */
    public boolean hasUserAuth() {
        // Defaults to false until userAuthSuccess has stored true under the same key.
        return SPUtils.getInstance(SP_NAME).getBoolean("HKUserAuth", false);
    }

    public void userAuthSuccess() {
        SPUtils.getInstance(SP_NAME).put("HKUserAuth", true);
    }

    /**
     * 获取隐私协议
     */
    public String getPrivacyProtocol() {
        return Configs.get().getString(KEY_PRIVACY_PROTOCOL);
    }

    public String getUserProtocol() {
        return Configs.get().getString(KEY_USER_PROTOCOL);
    }

    public String getRealUrl(String relativeUrl) {
        // Plain concatenation onto a fixed base, so relativeUrl must start with a slash, as
        // "/order/check/status" does in checkPayResult.
        return "https://api.sdk-host.example/api" + relativeUrl;
    }

    public int getGameId() {
        // A missing key gives 0. A present value is cast straight to int, so it must be stored as
        // an Integer.
        Object object = getConfigValue("game_id");
        if (object == null) {
            return 0;
        }
        return (int) object;
    }

    public int getAppId() {
        Object object = getConfigValue("app_id");
        if (object == null) {
            return 0;
        }
        return (int) object;
    }

    public String getAppSecret() {
        return getString("app_secret");
    }

    public String getString(String key) {
        Object object = getConfigValue(key);
        // Only String values pass, so a number stored under the key also yields an empty string.
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    public int getInt(String key) {
        Object object = getConfigValue(key);
        // Stricter than getGameId: a Long or String value yields 0 here instead of being cast.
        if (object instanceof Integer) {
            return (int) object;
        }
        return 0;
    }

    public Object getConfigValue(String key) {
        return Configs.get().getConfigValue(key);
    }

    public void addConfigValue(String key, Object value) {
        Configs.get().addConfigValue(key, value);
    }

    /**
     * 海外版
     */
    public boolean isOverseas() {
        return Configs.get().getBoolean("overseas");
    }

    public String getWSHost() {
        return "wss://ws.sdk-host.example/ws?";
    }
}
