/*
 * Supplies the service registry with a factory per service interface and names which of those
 * services get lifecycle callbacks. Each call builds a new map and list. IUpgradeService is mapped
 * through the constructor reference DefaultUpgradeService::new, which compiles only because
 * IServiceConfig has a single abstract method. HKLifecycleService is both a map key and the sole
 * lifecycle entry.
 */
package com.hk.zenvenix.common.service;

import com.hk.zenvenix.channel.annotation.HKActivityLifeServiceConfig;
import com.hk.zenvenix.channel.annotation.HKLifecycleService;
import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.service.annotation.IPayService;
import com.hk.zenvenix.service.annotation.IPayServiceConfig;
import com.hk.zenvenix.service.annotation.IUpgradeService;
import com.hk.zenvenix.service.annotation.IUserService;
import com.hk.zenvenix.service.annotation.IUserServiceConfig;
import com.hk.zenvenix.service.impl.DefaultUpgradeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HKChannelServiceRegister implements IServiceRegister {
    @Override
    public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
        Map<Class<? extends IService>, IServiceConfig<? extends IService>> map = new HashMap<>();
        map.put(IUserService.class, new IUserServiceConfig());
        map.put(IPayService.class, new IPayServiceConfig());
        map.put(HKLifecycleService.class, new HKActivityLifeServiceConfig());
        map.put(IUpgradeService.class, DefaultUpgradeService::new);
        return map;
    }

    @Override
    public List<Class<? extends IService>> getLifecycleServices() {
        List<Class<? extends IService>> list = new ArrayList<>();
        list.add(HKLifecycleService.class);
        return list;
    }
}
