/*
 * Channel extension-function service that keeps the parent's support check and only logs the
 * method name when a function is called.
 */
package com.hk.zenvenix.channel;

import android.app.Activity;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.service.impl.DefaultExtFunctionService;

public class HKExtFunctionService extends DefaultExtFunctionService {
    @Override
    public boolean isSupported(String method) {
        return super.isSupported(method);
    }

    @Override
    public void callFunction(Activity activity, String method) {
        HKLogger.i("channel callFunction " + method);
    }
}
