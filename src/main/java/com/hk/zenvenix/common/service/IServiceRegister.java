package com.hk.zenvenix.common.service;

import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;

import java.util.List;
import java.util.Map;

/**
 * One part's services: each key class with the config that builds its implementation, and the
 * keys whose implementations receive lifecycle callbacks.
 */
public interface IServiceRegister {
    Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices();

    List<Class<? extends IService>> getLifecycleServices();
}
