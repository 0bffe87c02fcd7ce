package com.quatazo.sdk.core.manager;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.utils.HKLogger;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.socket.WebSocketWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Tells the server's socket about a logout. UserManager is already cleared when the logout event
 * is posted, so the user is kept here from the last login.
 */
public class SocketManager {

    private HKUser mLoginUser;

    private static class SingleHolder {
        public static final SocketManager INSTANCE = new SocketManager();
    }

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    void setLoginUser(HKUser user) {
        mLoginUser = user;
    }

    /**
     * Opens a socket with the user's query, sends the logout event once connected and closes
     * again. Without a logged-in user since the last logout nothing is sent.
     */
    public void postLogoutEvent() {
        HKUser user = mLoginUser;
        mLoginUser = null;
        if (user == null) {
            return;
        }
        String query = new Uri.Builder()
                .appendQueryParameter("app_id", String.valueOf(SdkConfig.get().getAppId()))
                .appendQueryParameter("game_id", String.valueOf(SdkConfig.get().getGameId()))
                .appendQueryParameter("user_id", String.valueOf(user.getUserId()))
                .appendQueryParameter("username", user.getUserName())
                .appendQueryParameter("token", user.getToken())
                .build()
                .getEncodedQuery();
        JSONObject event = new JSONObject();
        try {
            event.put("event", "logout");
            event.put("user_id", user.getUserId());
            event.put("username", user.getUserName());
            event.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        WebSocketWrapper wrapper = new WebSocketWrapper(SdkConfig.get().getWSHost() + query, false, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                // The wrapper has already sent the queued event; close after it.
                HKLogger.i("logout event sent");
                webSocket.close(1000, "logout");
            }
        });
        // Queued by the initial state and sent when the socket opens.
        wrapper.post(event.toString());
        wrapper.connect();
    }
}
