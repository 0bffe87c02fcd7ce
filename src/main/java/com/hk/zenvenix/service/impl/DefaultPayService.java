package com.hk.zenvenix.service.impl;

import android.app.Activity;

import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.listeners.PaymentListener;
import com.hk.zenvenix.service.annotation.IPayService;

/**
 * Has no way to pay, so every payment fails with code 21.
 */
public class DefaultPayService implements IPayService {
    @Override
    public void pay(Activity activity, PayParams params, PaymentListener listener) {
        if (listener != null) {
            listener.onFailed(21, "no pay service");
        }
    }
}
