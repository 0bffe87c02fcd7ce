package com.quatazo.sdk.socket.state;

/**
 * The socket's current state. WebSocketWrapper hands each call to the state it is in.
 */
public interface ISocketState {
    boolean isConnect();

    void connect();

    void disConnect();

    /**
     * Sends the data held back by send() once the socket is open.
     */
    void reissue();

    /**
     * Sends the data, or holds it back while not connected.
     */
    void send(String data);
}
