/*
 * Factory for IPayService; each create call returns a new HKPayApi, unlike IUserServiceConfig,
 * which hands out one shared instance.
 */
package com.hk.zenvenix.service.annotation;

import com.hk.zenvenix.channel.HKPayApi;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;

/**
 * Builds the channel's pay service.
 */
public class IPayServiceConfig implements IServiceConfig<IPayService> {
    @Override
    public IPayService create() {
        return new HKPayApi();
    }
}
