package com.hk.zenvenix.common.service;

import com.hk.zenvenix.common.service.annotation.IService;
import com.hk.zenvenix.common.service.annotation.IServiceConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of services by key class. It is fed by registerService (an instance) and by
 * register(IServiceRegister) (configs, built on first use, one instance per key). A product is
 * not cast to its key class: a key may only name the product (IGDTLifecycleService does).
 */
public class ServiceManager {

    private static final Map<Class<? extends IService>, IService> SERVICES = new LinkedHashMap<>();
    private static final Map<Class<? extends IService>, IServiceConfig<? extends IService>> CONFIGS = new LinkedHashMap<>();
    private static final List<Class<? extends IService>> LIFECYCLE_KEYS = new ArrayList<>();

    private ServiceManager() {
    }

    /**
     * The service under this key, built from its config on first use; null when nothing is
     * registered.
     */
    @SuppressWarnings("unchecked")
    public static <T extends IService> T getService(Class<T> key) {
        return (T) getServiceObject(key);
    }

    public static synchronized <T extends IService> void registerService(Class<T> key, T instance) {
        CONFIGS.remove(key);
        SERVICES.put(key, instance);
    }

    /**
     * Takes every config and lifecycle key of the register; a key already known is replaced.
     */
    public static synchronized void register(IServiceRegister register) {
        for (Map.Entry<Class<? extends IService>, IServiceConfig<? extends IService>> entry : register.registerServices().entrySet()) {
            SERVICES.remove(entry.getKey());
            CONFIGS.put(entry.getKey(), entry.getValue());
        }
        for (Class<? extends IService> key : register.getLifecycleServices()) {
            if (!LIFECYCLE_KEYS.contains(key)) {
                LIFECYCLE_KEYS.add(key);
            }
        }
    }

    /**
     * The services under the lifecycle keys of all registers, in registration order (built on
     * first use); keys without a service are left out.
     */
    public static synchronized List<IService> getLifecycleServices() {
        List<IService> list = new ArrayList<>();
        for (Class<? extends IService> key : LIFECYCLE_KEYS) {
            IService service = getServiceObject(key);
            if (service != null) {
                list.add(service);
            }
        }
        return list;
    }

    private static synchronized IService getServiceObject(Class<? extends IService> key) {
        IService service = SERVICES.get(key);
        if (service == null) {
            IServiceConfig<? extends IService> config = CONFIGS.get(key);
            if (config != null) {
                service = config.create();
                SERVICES.put(key, service);
            }
        }
        return service;
    }
}
