/*
 * Factory that registers HKExtFunctionService as the ExtFunctionService implementation, and create
 * returns a new instance on each call.
 */
package com.hk.zenvenix.channel;

import com.hk.zenvenix.common.service.annotation.IServiceConfig;
import com.hk.zenvenix.service.ExtFunctionService;

public class HKExtFunctionServiceConfig implements IServiceConfig<ExtFunctionService> {
    @Override
    public ExtFunctionService create() {
        return new HKExtFunctionService();
    }
}
