package com.quatazo.sdk.socket.state;

import android.text.TextUtils;

import okhttp3.WebSocket;
import com.quatazo.sdk.socket.WebSocketWrapper;

public class InitState implements ISocketState {
    protected final WebSocketWrapper mWrapper;
    private String toSendData;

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
        if(TextUtils.isEmpty(toSendData)){
            return ;
        }
        WebSocket webSocket = mWrapper.getWebSocket();
        if(webSocket == null){
            return;
        }
        webSocket.send(toSendData);
        toSendData = "";
    }

    @Override
    public void send(String data){
        this.toSendData = data;
    }

    @Override
    public void disConnect() {
    }

}
