package com.hk.zenvenix.service.annotation;

import com.hk.zenvenix.channel.HKUserApi;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;

/**
 * Gives the channel's user service, a singleton.
 */
public class IUserServiceConfig implements IServiceConfig<IUserService> {
    @Override
    public IUserService create() {
        return HKUserApi.getInstance();
    }
}
