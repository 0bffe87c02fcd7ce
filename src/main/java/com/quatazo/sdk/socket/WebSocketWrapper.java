/*
 * Wraps an OkHttp WebSocket, acting as its listener and forwarding each event to a given listener,
 * or to a new WebSocketWrapperListener when none was given. connect, disConnect, post and
 * isConnected are delegated to the current ISocketState, which the socket callbacks swap. The
 * state is InitState at construction and on reConnect, ConnectedState on open, and DisConnectState
 * on closing, closed and failure. init opens the socket with the shared client from
 * NetworkManager, and when reconnecting is enabled a failure starts a new connection attempt.
 */
package com.quatazo.sdk.socket;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.network.NetworkManager;
import com.hk.zenvenix.common.utils.HKLogger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import com.quatazo.sdk.socket.listener.WebSocketWrapperListener;
import com.quatazo.sdk.socket.state.ConnectedState;
import com.quatazo.sdk.socket.state.DisConnectState;
import com.quatazo.sdk.socket.state.ISocketState;
import com.quatazo.sdk.socket.state.InitState;

public class WebSocketWrapper extends WebSocketListener {
    private OkHttpClient okHttpClient;
    private final String mUrl;
    private final boolean isReConnect;
    private final WebSocketListener mSocketListener;
    /**
     * Set only by init, so it is null until init has run.
     */
    private WebSocket mWebSocket;

    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    private ISocketState mSocketState;

    public WebSocketWrapper(String url, boolean isReConnect, WebSocketListener socketListener) {
        mUrl = url;
        this.isReConnect = isReConnect;
        mSocketListener = socketListener;
        // Starts in InitState so that calls made before the socket opens go to that state object.
        mSocketState = new InitState(this);
    }

    public void init() {
        if (okHttpClient == null) {
            okHttpClient = getOkHttpClient();
        }
        final Request request = new Request.Builder()
                .url(mUrl)
                .build();
        // newWebSocket begins connecting asynchronously and reports back through this object's
        // listener callbacks.
        mWebSocket = okHttpClient.newWebSocket(request, this);
    }

    private OkHttpClient getOkHttpClient() {
        return NetworkManager.getInstance().getOkHttpClient();
    }

    public void setSocketState(ISocketState socketState) {
        mSocketState = socketState;
    }

    public void connect() {
        mSocketState.connect();
    }

    public boolean isConnected() {
        return mSocketState.isConnect();
    }

    public void disConnect() {
        mSocketState.disConnect();
    }

    public void reConnect() {
        // A fresh InitState replaces whatever state was current, so reConnect works from any
        // state, including DisConnectState.
        setSocketState(new InitState(this));
        mSocketState.connect();
    }

    public void post(String json) {
        mSocketState.send(json);
    }


    private WebSocketListener getSocketListener() {
        // With no listener given, a new WebSocketWrapperListener is created for each event, so it
        // cannot keep state between events.
        return mSocketListener == null ? new WebSocketWrapperListener() : mSocketListener;
    }

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        super.onOpen(webSocket, response);
        HKLogger.i("WebSocketWrapper onOpen ");
        // reissue runs on the state that was current while connecting, before ConnectedState
        // replaces it; the switch happens before the outer listener is notified, so calls it makes
        // go to ConnectedState.
        mSocketState.reissue();
        setSocketState(new ConnectedState(this));
        getSocketListener().onOpen(webSocket, response);
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        super.onMessage(webSocket, text);
        HKLogger.i("WebSocketWrapper onMessage text " + text);
        getSocketListener().onMessage(webSocket, text);
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
        super.onMessage(webSocket, bytes);
        HKLogger.i("WebSocketWrapper onMessage ByteString " + new String(bytes.toByteArray()));
        getSocketListener().onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        super.onClosing(webSocket, code, reason);
        // Switches to DisConnectState as soon as the server begins closing, before onClosed
        // arrives, so later posts go to that state.
        setSocketState(new DisConnectState(this));
        HKLogger.i("WebSocketWrapper onClosing " + code);
        getSocketListener().onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        super.onClosed(webSocket, code, reason);
        setSocketState(new DisConnectState(this));
        HKLogger.i("WebSocketWrapper onClosed " + reason);
        getSocketListener().onClosed(webSocket, code, reason);
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        HKLogger.i("WebSocketWrapper onFailure ");
        getSocketListener().onFailure(webSocket, t, response);
        t.printStackTrace();
        // The state becomes DisConnectState only after the outer listener has run; with
        // isReConnect set, reConnect then replaces it with InitState and asks it to connect again.
        setSocketState(new DisConnectState(this));
        if (isReConnect) {
            reConnect();
        }
    }
}
