/*
 * Singleton client at the top of the UserNetwork and PayNetwork chain that adds ad-attribution
 * calls. reportLogs posts an event or order report keyed by the device's atid, and
 * requestTrackConfig replaces the inherited version with another endpoint. Both build their URL by
 * resolving a path through SdkConfig and swapping "/api" for "/adp-api".
 */
package com.quatazo.sdk.net;

import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.utils.AppUtils;
import com.hk.zenvenix.common.utils.EncryptUtils;
import com.hk.zenvenix.common.utils.Utils;
import com.quatazo.sdk.core.SdkConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 广告平台网络请求管理
 */
public class HKNetWork extends PayNetwork {

    //单例模式
    private static class SingleHolder {
        /**
         * The holder class delays creating the instance until getInstance first runs; class
         * initialisation makes that creation happen once even across threads.
         */
        public static final HKNetWork INSTANCE = new HKNetWork();
    }

    public static HKNetWork getInstance() {
        return SingleHolder.INSTANCE;
    }

    private HKNetWork() {
    }

    public void reportLogs(long userId, String reportType, String orderId, long orderAmount, NetworkCallback callback) {
        JSONObject params = new JSONObject();
        JSONObject adInfo;
        try {
            adInfo = DeviceManager.getInstance().getAdInfo();
            // No request is sent without a non-empty atid; the callback gets -200 instead, so
            // callback must not be null.
            if(adInfo == null || adInfo.length() == 0 || TextUtils.isEmpty(adInfo.optString("atid"))){
                callback.onFailure(-200, "can not find atid");
                return;
            }
            params.put("app_id", HKConfig.get().getAppId());
            params.put("app_name", AppUtils.getAppName());
            params.put("app_secret", HKConfig.get().getAppSecret());
            params.put("game_id", HKConfig.get().getGameId());
            params.put("package_name", Utils.getApp().getPackageName());
            // The timestamp is in whole seconds: 1,234,567 ms becomes 1,234.
            params.put("timestamp", System.currentTimeMillis() / 1000);
            params.put("version_code", getVersionCode());
            params.put("version_name", AppUtils.getAppVersionName());
            params.put("user_id", userId);
            params.put("report_type", reportType);
            params.put("order_id", orderId);
            params.put("amount", orderAmount);
            String atid = adInfo.optString("atid");
            params.put("atid", atid);
            HashMap<String, String> headers = new HashMap<>();
            // The header is an MD5 of the atid followed by a fixed suffix, so its value differs
            // per device atid.
            headers.put("hk-secret", EncryptUtils.md5(atid + "SECRET_SALT_PLACEHOLDER"));

            // String.replace swaps every "/api" in the resolved URL, not only the first
            // occurrence.
            post(SdkConfig.get().getRealUrl("/callback-event-logs").replace("/api", "/adp-api"), params, headers, callback);

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(-200, "参数异常");
        }


    }

    @Override
    public void requestTrackConfig(String gameId, NetworkCallback callback) {
        //参数配置
        JSONObject params = new JSONObject();
        try {
            params.put("media_id", gameId);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(-200, "参数异常");
            return;
        }
        get(SdkConfig.get().getRealUrl("/v1/callback-rules").replace("/api", "/adp-api"), params, callback);
    }

}
