/*
 * Singleton facade over the shared config stores HKConfig and Configs. The constructor seeds a
 * default SDK name, and init loads the bundled hk_config.json from assets into Configs. Most
 * getters pass straight through to HKConfig. The flag methods read raw config values and turn them
 * into booleans, with strict rules about each value's type.
 */
package com.quatazo.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.manager.AssetsManager;

import org.json.JSONObject;

public class SdkConfig {
    /**
     * Not final. ImageLoader reads this drawable name when it first builds its shared placeholder
     * and error options, so any change must happen before that first build.
     */
    public static String FLOAT_IMAGE_NAME = "hkhy_icon_float_logo";
    public static final String VERSION = "0.8.9";

    public static final String KEY_SDK_NAME = "SDK_NAME";
    public static final String KEY_OPERATOR_REVIEW = "hk_version_review";
    public static final String KEY_OPERATOR_ADULT = "hk_only_adult";
    public static final String KEY_TEMP_PWD = "******";

    public static final int CODE_INVALID_TOKEN = 10101;

    private static class SingleHolder {
        public static final SdkConfig INSTANCE = new SdkConfig();
    }

    public static SdkConfig get() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Runs once, on the first get(), because the holder class is only initialised when get() first
     * touches it.
     */
    private SdkConfig() {
        // 设置默认sdk名字,可以自定义其他sdk
        Configs.get().addConfigValue(KEY_SDK_NAME, "HKSDK");
    }

    /**
     * The asset file is read only while Configs reports empty, so a repeated call keeps the values
     * already present instead of loading them again.
     */
    public void init(Context context) {
        if (Configs.get().isEmpty()) {
            JSONObject object = AssetsManager.readJsonFromAssets(context, "hk_config.json");
            Configs.get().addConfigWithJson(object);
        }
    }

    /**
     * 获取当前游戏的id
     */
    @Deprecated
    public int getGameId() {
        return HKConfig.get().getGameId();
    }

    /**
     * 获取当前游戏包的app_id
     */
    @Deprecated
    public int getAppId() {
        return HKConfig.get().getAppId();
    }

    /**
     * 获取当前游戏包的app_secret
     */
    @Deprecated
    public String getAppSecret() {
        return HKConfig.get().getAppSecret();
    }

    @Deprecated
    public Object getConfigValue(String key) {
        return HKConfig.get().getConfigValue(key);
    }


    /**
     * 是否是调试模式
     */
    public boolean isDebug() {
        return HKConfig.get().isDebug();
    }

    public String getRealUrl(String url) {
        return HKConfig.get().getRealUrl(url);
    }

    public String getString(String key) {
        return HKConfig.get().getString(key);
    }

    public void addConfigValue(String key, Object value) {
        HKConfig.get().addConfigValue(key, value);
    }

    public JSONObject getUserInfo() {
        return HKConfig.get().getUserInfo();
    }


    /**
     * 游戏是否是审核状态
     */
    public boolean isReview() {
        // Only an Integer equal to 1 turns the flag on. The text "1", a Long 1 or a missing key
        // all give false. For example, Integer 1 gives true, while the String "1" fails the
        // instanceof test and gives false.
        Object config = HKConfig.get().getConfigValue(KEY_OPERATOR_REVIEW);
        if (config instanceof Integer) {
            return (int) config == 1;
        }
        return false;
    }

    /**
     * 是否只允许成人登录
     */
    public boolean isOnlyAdult() {
        // Same rule as isReview: the flag is on only for an Integer equal to 1.
        Object config = HKConfig.get().getConfigValue(KEY_OPERATOR_ADULT);
        if (config instanceof Integer) {
            return (int) config == 1;
        }
        return false;
    }

    /**
     * 当前游戏包是否未授权一键登录 /不能用一键登录
     */
    public boolean isOpClose() {
        // True when the switch value equals "close", or when any one of the app id, package or
        // sign strings is null or empty. One-key login therefore needs all three values present
        // and the switch not set to close.
        return "close".equals(HKConfig.get().getConfigValue("hk_op_switch"))
                || TextUtils.isEmpty( getString("hk_op_app_id"))
                || TextUtils.isEmpty(getString("hk_op_pkg"))
                || TextUtils.isEmpty(getString("hk_op_sign"));
    }

    /**
     * 是否可以注册
     */
    public boolean canRegister() {
        // A missing register_type allows registration. Otherwise only the value 1 does, as a
        // number or as text.
        Object config = HKConfig.get().getConfigValue("register_type");
        if (config == null) {
            return true;
        }
        return "1".equals(String.valueOf(config));
    }


    /**
     * 客服地址
     */
    public String getCsUrl() {
        return getString("cs");
    }


    /**
     * 隐私协议
     */
    public String getPrivacyUrl() {
        return HKConfig.get().getPrivacyProtocol();
    }

    /**
     * 用户协议
     */
    public String getUserAgreementUrl() {
        return HKConfig.get().getUserProtocol();
    }

    public String getPayViewUrl() {
        return getString("payViewUrl");
    }

    public String getWSHost( ){
        return HKConfig.get().getWSHost();
    }

    /**
     * 实名认证协议
     */
    public String getRealNameTipsUrl(){
        // Unlike the other agreement links, this one is a fixed string and is not taken from the
        // config.
        return "https://pv.sdk.example/licenses/verified.html";
    }
}
