package com.hk.zenvenix.channel.annotation;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.lifecycle.LifecycleListener;
import com.hk.zenvenix.service.annotation.IActivityLifeService;

/**
 * The channel's lifecycle service; listeners added here hear the host activity's start, stop and
 * destroy.
 */
public interface HKLifecycleService extends IActivityLifeService {
    void addListener(@NonNull LifecycleListener listener);

    void removeListener(@NonNull LifecycleListener listener);
}
