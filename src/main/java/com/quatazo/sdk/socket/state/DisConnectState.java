/*
 * State after a disconnect: it reports not connected, and connect re-runs the wrapper's init
 * through InitState.
 */
package com.quatazo.sdk.socket.state;

import com.quatazo.sdk.socket.WebSocketWrapper;

public class DisConnectState extends InitState {
    public DisConnectState(WebSocketWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void connect() {
        super.connect();
    }


}
