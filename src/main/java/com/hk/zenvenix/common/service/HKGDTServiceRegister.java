/*
 * Registers the two GDT-related services, ITrackService through GDTTrackServiceConfig and
 * IGDTLifecycleService through GDTLifecycleServiceConfig. It lists IGDTLifecycleService as the
 * only lifecycle service, matching the key used in the map. Each call returns a fresh map and
 * list.
 */
package com.hk.zenvenix.common.service;

import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.common.track.annotation.GDTLifecycleServiceConfig;
import com.hk.zenvenix.common.track.annotation.IGDTLifecycleService;
import com.hk.zenvenix.common.track.gdt.GDTTrackServiceConfig;
import com.hk.zenvenix.service.track.ITrackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HKGDTServiceRegister implements IServiceRegister {
    @Override
    public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
        Map<Class<? extends IService>, IServiceConfig<? extends IService>> map = new HashMap<>();
        map.put(ITrackService.class, new GDTTrackServiceConfig());
        map.put(IGDTLifecycleService.class, new GDTLifecycleServiceConfig());
        return map;
    }
    @Override
    public List<Class<? extends IService>> getLifecycleServices() {
        List<Class<? extends IService>> list = new ArrayList<>();
        list.add(IGDTLifecycleService.class);
        return list;
    }
}
