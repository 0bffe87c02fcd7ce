/*
 * Builds OkHttp requests for subclasses and enqueues them on the shared client; post and get both
 * end in enqueue, which parses the answer and picks the callback method. Subclasses can first
 * merge device, app and ad fields into their params with the add helpers. A bad URL is reported
 * through the callback on the caller's thread, not thrown.
 */
package com.hk.zenvenix.common.network;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.utils.AppUtils;
import com.hk.zenvenix.common.utils.HKLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous JSON requests on NetworkManager's client. The server answers
 * {"code":0,"msg":"...","data":{...}}: code 0 gives onResponse(data), any other code
 * onFailure(code, msg), and a transport or parse failure onFailure(-1, reason). Callbacks run on
 * OkHttp's thread; wrap them in NetworkCallbackWrapper for the main thread.
 */
public class BaseNetwork {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Posts params (an empty object when null) as the JSON body.
     */
    protected void post(String url, JSONObject params, NetworkCallback callback) {
        post(url, params, null, callback);
    }

    protected void post(String url, JSONObject params, Map<String, String> headers, NetworkCallback callback) {
        // A null params becomes the literal "{}", so the server always gets a JSON object.
        String body = params == null ? "{}" : params.toString();
        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL OkHttp cannot parse;
            // it becomes onFailure(-1) here, on the caller's thread, before anything is sent.
            builder = new Request.Builder().url(url).post(RequestBody.create(body, JSON));
        } catch (IllegalArgumentException e) {
            callback.onFailure(-1, "bad url " + url);
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces an existing value of the same name rather than adding a second
                // one.
                builder.header(header.getKey(), header.getValue());
            }
        }
        enqueue(builder.build(), callback);
    }

    /**
     * Sends each top-level entry of params as a query parameter.
     */
    protected void get(String url, JSONObject params, NetworkCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(-1, "bad url " + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString sends numbers and booleans as their text and nested objects or arrays
                // as JSON text; addQueryParameter URL-encodes them.
                urlBuilder.addQueryParameter(key, params.optString(key));
            }
        }
        enqueue(new Request.Builder().url(urlBuilder.build()).get().build(), callback);
    }

    /**
     * Adds the device and app fields of DeviceManager to params; keys the caller set are kept.
     */
    protected void addDeviceParams(JSONObject params) {
        if (params == null) {
            return;
        }
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Device fields go first, so when device and app info share a key the device value wins;
        // keys the caller set beat both.
        copyMissing(deviceManager.getCommonDeviceInfo(), params);
        copyMissing(deviceManager.getAppInfo(), params);
    }

    /**
     * Adds the ad attribution object as "ad_info" when it holds anything.
     */
    protected void addADInfoParams(JSONObject params) {
        if (params == null) {
            return;
        }
        JSONObject adInfo = DeviceManager.getInstance().getAdInfo();
        // Null or empty ad info leaves params unchanged, so no empty "ad_info" key is sent.
        if (adInfo == null || adInfo.length() == 0) {
            return;
        }
        try {
            // Unlike the device fields, this overwrites an "ad_info" key the caller already set.
            params.put("ad_info", adInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected long getVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    private static void copyMissing(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Example: copying {"os":"a","lang":"b"} into {"lang":"c"} gives
            // {"lang":"c","os":"a"}; only missing keys are added.
            if (!to.has(key)) {
                try {
                    to.put(key, from.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void enqueue(final Request request, final NetworkCallback callback) {
        NetworkManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HKLogger.e("request " + request.url() + " fail: " + e);
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                callback.onFailure(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json;
                // Closes the body on every path; a missing body parses "" and fails as
                // JSONException. The HTTP status is not checked, so any status with a valid JSON
                // body is judged by its "code".
                try (ResponseBody body = response.body()) {
                    json = new JSONObject(body == null ? "" : body.string());
                } catch (IOException | JSONException e) {
                    HKLogger.e("request " + request.url() + " bad answer, http " + response.code() + ": " + e);
                    callback.onFailure(-1, "http " + response.code());
                    return;
                }
                // A missing or non-numeric "code" reads as -1, so an answer without it is a
                // failure.
                int code = json.optInt("code", -1);
                if (code != 0) {
                    callback.onFailure(code, json.optString("msg"));
                    return;
                }
                JSONObject data = json.optJSONObject("data");
                // A missing or non-object "data" becomes an empty object, so onResponse never
                // receives null.
                callback.onResponse(data == null ? new JSONObject() : data);
            }
        });
    }
}
