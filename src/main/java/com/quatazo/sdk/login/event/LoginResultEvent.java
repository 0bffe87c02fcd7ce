/*
 * Contract for any source that hands out login results as a LiveEvent stream.
 */
package com.quatazo.sdk.login.event;

import com.quatazo.sdk.core.event.LiveEvent;
import com.quatazo.sdk.data.LoginResult;

public interface LoginResultEvent {
    LiveEvent<LoginResult> getLoginResult();
}
