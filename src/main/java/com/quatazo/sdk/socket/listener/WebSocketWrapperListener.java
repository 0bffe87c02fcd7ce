/*
 * Turns each OkHttp web socket callback into one log line and does nothing else: no reconnect,
 * reply or close. Text messages are logged as received, and binary ones as hex. Only onFailure
 * logs at error level.
 */
package com.quatazo.sdk.socket.listener;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.utils.HKLogger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The socket events sink used when no listener was given. It keeps no state and only logs.
 */
public class WebSocketWrapperListener extends WebSocketListener {

    @Override
    public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
        HKLogger.i("socket onOpen " + response.code());
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
        HKLogger.i("socket onMessage " + text);
    }

    @Override
    public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
        // hex() gives two characters per byte, so a 1024-byte frame logs as 2048 characters.
        HKLogger.i("socket onMessage " + bytes.hex());
    }

    @Override
    public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        HKLogger.i("socket onClosing " + code + " " + reason);
    }

    @Override
    public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
        HKLogger.i("socket onClosed " + code + " " + reason);
    }

    @Override
    public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
        // The response is never read, so a null response causes no error; only the throwable's
        // toString() goes into the log.
        HKLogger.e("socket onFailure " + t);
    }
}
