package com.hk.zenvenix.service.impl;

import android.app.Activity;

import com.hk.zenvenix.service.ExtFunctionService;

/**
 * Supports no function.
 */
public class DefaultExtFunctionService implements ExtFunctionService {
    @Override
    public boolean isSupported(String method) {
        return false;
    }

    @Override
    public void callFunction(Activity activity, String method) {
    }
}
