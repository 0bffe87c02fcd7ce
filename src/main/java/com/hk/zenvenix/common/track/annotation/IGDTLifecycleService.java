/*
 * Adds no methods and serves as a separate registry key for the GDT lifecycle service.
 */
package com.hk.zenvenix.common.track.annotation;

import com.hk.zenvenix.service.annotation.IActivityLifeService;

public interface IGDTLifecycleService extends IActivityLifeService {
}
