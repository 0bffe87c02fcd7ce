package com.hk.zenvenix.common.service.annotation;

/**
 * Marker of every service kept by ServiceManager.
 */
public interface IService {
}
