package com.hk.zenvenix.web;

import org.json.JSONObject;

/**
 * Answers one page call. It may be called later, from any thread, and more than once.
 */
public interface CallBackFunction {
    void onCallBack(JSONObject data);
}
