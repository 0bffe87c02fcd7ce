package com.hk.zenvenix.web.event;

import com.hk.zenvenix.web.CallBackFunction;

import org.json.JSONObject;

/**
 * Serves page functions: getName lists the names onHandle accepts.
 */
public interface IWebViewEvent {
    String[] getName();

    void onHandle(String functionName, JSONObject data, CallBackFunction callback);
}
