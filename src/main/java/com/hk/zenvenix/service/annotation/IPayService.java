/*
 * The single pay entry point: the channel takes the activity and order parameters and reports the
 * outcome through the PaymentListener.
 */
package com.hk.zenvenix.service.annotation;

import android.app.Activity;

import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.entity.PayParams;
import com.hk.zenvenix.listeners.PaymentListener;

/**
 * The channel's pay entry point.
 */
public interface IPayService extends IService {
    void pay(Activity activity, PayParams params, PaymentListener listener);
}
