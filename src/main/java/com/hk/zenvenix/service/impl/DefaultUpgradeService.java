package com.hk.zenvenix.service.impl;

import android.app.Activity;

import com.hk.zenvenix.service.annotation.IUpgradeService;

/**
 * The program has no upgrade source, so no upgrade is ever needed.
 */
public class DefaultUpgradeService implements IUpgradeService {
    @Override
    public void checkVersion(Activity activity, UpgradeCallback callback) {
        callback.onCallback(false);
    }
}
