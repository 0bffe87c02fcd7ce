/*
 * A factory whose create() returns a new GDTLifecycleService each time, typed as
 * IActivityLifeService. HKGDTServiceRegister registers it under the IGDTLifecycleService key.
 */
package com.hk.zenvenix.common.track.annotation;

import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.common.track.gdt.GDTLifecycleService;
import com.hk.zenvenix.service.annotation.IActivityLifeService;

public class GDTLifecycleServiceConfig implements IServiceConfig<IActivityLifeService> {
    @Override
    public IActivityLifeService create() {
        return new GDTLifecycleService();
    }
}
