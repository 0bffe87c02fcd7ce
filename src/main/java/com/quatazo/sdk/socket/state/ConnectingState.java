/*
 * Connecting state: it already reports connected, but sends still go into the queue inherited from
 * InitState.
 */
package com.quatazo.sdk.socket.state;

import com.quatazo.sdk.socket.WebSocketWrapper;

public class ConnectingState extends InitState {

    public ConnectingState(WebSocketWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public boolean isConnect() {
        return true;
    }

}
