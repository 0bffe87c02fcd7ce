package com.hk.zenvenix.common.service.annotation;

/**
 * Builds the implementation of one service.
 */
public interface IServiceConfig<T extends IService> {
    T create();
}
