package com.hk.zenvenix.common.network;

import org.json.JSONObject;

/**
 * The answer to one request: exactly one of the two methods is called.
 */
public interface NetworkCallback {
    /**
     * @param code the server's code, or a negative code for a local or transport failure
     */
    void onFailure(int code, String msg);

    /**
     * @param data the "data" object of a successful answer ({} when the server sent none)
     */
    void onResponse(JSONObject data);
}
