/*
 * Serves as the IServiceConfig for HKLifecycleService and is typed to that interface, so what it
 * creates also offers addListener and removeListener.
 */
package com.hk.zenvenix.channel.annotation;

import com.hk.zenvenix.channel.HKActivityLifeService;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;

/**
 * Each create call returns a new HKActivityLifeService.
 */
public class HKActivityLifeServiceConfig implements IServiceConfig<HKLifecycleService> {
    @Override
    public HKLifecycleService create() {
        return new HKActivityLifeService();
    }
}
