/*
 * Socket state for an open connection: it reports itself connected, writes outgoing text straight
 * to the wrapper's current WebSocket instead of queuing it, and on disconnect closes that socket
 * with the normal-closure code 1000. When the wrapper has no socket, send and disConnect stop
 * without doing anything more.
 */
package com.quatazo.sdk.socket.state;

import com.hk.zenvenix.common.utils.HKLogger;
import okhttp3.WebSocket;
import com.quatazo.sdk.socket.WebSocketWrapper;

public class ConnectedState extends InitState {

    public ConnectedState(WebSocketWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public boolean isConnect() {
        return true;
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void send(String data){
        WebSocket webSocket = mWrapper.getWebSocket();
        if(webSocket == null){
            return;
        }
        webSocket.send(data);
    }

    @Override
    public void disConnect() {
        super.disConnect();
        WebSocket webSocket = mWrapper.getWebSocket();
        if(webSocket == null){
            return;
        }
        HKLogger.e("disConnect");
        webSocket.close(1000, null);
    }
}
