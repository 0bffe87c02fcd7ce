package com.quatazo.sdk.router;

import android.app.Activity;
import android.text.TextUtils;

import com.hk.zenvenix.base.HKConfig;
import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.usercenter.UserCenterActivity;

/**
 * Opens the customer-service and agreement pages in their own web screen.
 */
public class HKRouter {

    /**
     * 打开客服页面
     */
    public static void openCs(Activity act) {
        showProtocol(act, SdkConfig.get().getCsUrl());
    }

    /**
     * Opens the page that a clicked link's data names: HKConfig.TAG_USER_AGREEMENT or
     * HKConfig.TAG_PRIVACY. Other data is ignored.
     */
    public static void doProtocolEvent(Activity act, Object data) {
        if (HKConfig.TAG_USER_AGREEMENT.equals(data)) {
            showProtocol(act, SdkConfig.get().getUserAgreementUrl());
        } else if (HKConfig.TAG_PRIVACY.equals(data)) {
            showProtocol(act, SdkConfig.get().getPrivacyUrl());
        }
    }

    /**
     * A null activity falls back to the game activity; OneKeyLoginActivity's service button passes
     * one when no activity is in front.
     */
    public static void showProtocol(Activity act, String url) {
        if (TextUtils.isEmpty(url)) {
            HKLogger.e("showProtocol fail: url is empty");
            return;
        }
        if (act == null) {
            act = HKGameSDK.getInstance().getAct();
        }
        if (act == null) {
            return;
        }
        UserCenterActivity.actionStart(act, url);
    }
}
