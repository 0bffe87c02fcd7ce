package com.quatazo.sdk.usercenter.event;

import com.hk.zenvenix.common.event.OnActivityResultEvent;
import com.quatazo.sdk.core.event.LiveEvent;

/**
 * Carries activity results to the user centre page while the float window shows.
 */
public interface UCActivityResultEvent {
    LiveEvent<OnActivityResultEvent> getOnActivityResultEvent();
}
