package com.hk.norlelia.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer handed to the page: {"code":0,"msg":"success"} on success, or the failure code and
 * message. Being a JSONObject, it reaches the page as JSON text.
 */
public class BaseResponseData extends JSONObject {

    public BaseResponseData buildSuccess() {
        return build(0, "success");
    }

    public BaseResponseData buildFail(int code, String msg) {
        return build(code, msg);
    }

    private BaseResponseData build(int code, String msg) {
        putValue("code", code);
        putValue("msg", msg);
        return this;
    }

    protected void putValue(String name, Object value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
