package com.hk.zenvenix.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.network.BaseNetwork;
import com.hk.zenvenix.common.network.NetworkCallback;
import com.hk.zenvenix.common.network.NetworkCallbackWrapper;
import com.hk.zenvenix.service.annotation.IUpgradeService;

import org.json.JSONObject;

/**
 * Asks the SDK's server for this game's newest version (/app/version answers version_code and
 * download_url). A newer one than the installed app opens its download address; otherwise, or
 * when the request fails, no upgrade is needed. Answers on the main thread.
 */
public class DefaultUpgradeService extends BaseNetwork implements IUpgradeService {
    @Override
    public void checkVersion(final Activity activity, final UpgradeCallback callback) {
        JSONObject params = new JSONObject();
        addDeviceParams(params);
        post(HKConfig.get().getRealUrl("/app/version"), params, new NetworkCallbackWrapper(new NetworkCallback() {
            @Override
            public void onFailure(int code, String msg) {
                callback.onCallback(false);
            }

            @Override
            public void onResponse(JSONObject data) {
                String url = data.optString("download_url");
                if (activity == null || TextUtils.isEmpty(url) || data.optLong("version_code") <= getVersionCode()) {
                    callback.onCallback(false);
                    return;
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                callback.onCallback(true);
            }
        }));
    }
}
