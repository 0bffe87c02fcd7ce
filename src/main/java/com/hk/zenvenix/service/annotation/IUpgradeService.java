package com.hk.zenvenix.service.annotation;

import android.app.Activity;

import com.hk.zenvenix.common.service.annotation.IService;

/**
 * Checks for a newer app version.
 */
public interface IUpgradeService extends IService {
    void checkVersion(Activity activity, UpgradeCallback callback);

    interface UpgradeCallback {
        /**
         * False means no upgrade is needed; true means an upgrade is under way.
         */
        void onCallback(boolean result);
    }
}
