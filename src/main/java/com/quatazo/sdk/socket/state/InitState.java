/*
 * Base socket state that the other states extend: it reports not connected and asks the wrapper to
 * init on connect. Text sent in this state is held in a per-instance list, which reissue later
 * writes to the wrapper's socket in order.
 */
package com.quatazo.sdk.socket.state;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;
import com.quatazo.sdk.socket.WebSocketWrapper;

public class InitState implements ISocketState {
    protected final WebSocketWrapper mWrapper;
    /**
     * Filled by send with non-empty strings only, and emptied by reissue once every entry has gone
     * to the socket.
     */
    private final List<String> toSendData = new ArrayList<>();

    public InitState(WebSocketWrapper wrapper) {
        mWrapper = wrapper;
    }

    @Override
    public boolean isConnect() {
        return false;
    }

    @Override
    public void connect() {
        mWrapper.init();
    }

    @Override
    public void reissue() {
        if(toSendData.isEmpty()){
            return ;
        }
        WebSocket webSocket = mWrapper.getWebSocket();
        // Without a socket the queue is kept for a later reissue.
        if(webSocket == null){
            return;
        }
        for (String data : toSendData) {
            webSocket.send(data);
        }
        toSendData.clear();
    }

    @Override
    public void send(String data){
        if(!TextUtils.isEmpty(data)){
            this.toSendData.add(data);
        }
    }

    @Override
    public void disConnect() {
    }

}
