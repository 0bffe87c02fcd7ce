/*
 * Declares channel functions addressed by a name: a caller checks isSupported with that name, then
 * calls callFunction to run it on an activity.
 */
package com.hk.zenvenix.service;

import android.app.Activity;

import com.hk.zenvenix.common.service.annotation.IService;

/**
 * Optional channel functions addressed by name.
 */
public interface ExtFunctionService extends IService {
    boolean isSupported(String method);

    void callFunction(Activity activity, String method);
}
