package com.hk.zenvenix.web;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.web.event.IWebViewEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins a WebView page to the IWebViewEvents registered here.
 *
 * Page-side contract:
 * - JavaScript is enabled and one JavaScript interface object is added under the name "HKBridge"
 *   (this class's JsBridge).
 * - The page calls window.HKBridge.call(name, JSON.stringify(data), callbackId). data is JSON
 *   object text; empty or invalid text gives an empty object. The call goes to each registered
 *   IWebViewEvent whose getName() lists name, on the calling thread (WebView's JavaBridge thread
 *   on a device); names no event lists do nothing.
 * - An answer (CallBackFunction.onCallBack, from any thread, at any time) runs this script in the
 *   WebView on the main thread through evaluateJavascript:
 *       window.HKBridgeCallback && window.HKBridgeCallback("<callbackId>", <json>);
 *   callbackId is quoted as a JSON string and json is the answer's JSON text (null for null). The
 *   page defines window.HKBridgeCallback = function (callbackId, data) {...}.
 * - After clear() answers are dropped.
 */
public class WebViewWrapper {

    public static final String BRIDGE_NAME = "HKBridge";
    public static final String CALLBACK_FUNCTION = "window.HKBridgeCallback";

    private final WebView webView;
    private final List<IWebViewEvent> events = new CopyOnWriteArrayList<>();
    private volatile boolean released;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public WebViewWrapper(WebView webView) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    public WebView getWebView() {
        return webView;
    }

    public void registerWebViewEvent(IWebViewEvent event) {
        if (event != null && !events.contains(event)) {
            events.add(event);
        }
    }

    public void setCacheMode(int cacheMode) {
        webView.getSettings().setCacheMode(cacheMode);
    }

    public void loadUrl(String url) {
        if (released) return;
        webView.loadUrl(url);
    }

    /**
     * True when the WebView had a page to go back to and went there.
     */
    public boolean goBack() {
        if (released || !webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    /**
     * Drops the events and the bridge, takes the WebView out of its parent and destroys it.
     */
    public void clear() {
        if (released) return;
        released = true;
        events.clear();
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }

    private void dispatch(String name, String data, String callbackId) {
        if (released || TextUtils.isEmpty(name)) return;
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(data)) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                HKLogger.e("page call " + name + " has invalid data: " + data);
            }
        }
        CallBackFunction callback = new PageCallback(callbackId);
        for (IWebViewEvent event : events) {
            String[] names = event.getName();
            if (names == null) continue;
            for (String eventName : names) {
                if (name.equals(eventName)) {
                    event.onHandle(name, json, callback);
                    break;
                }
            }
        }
    }

    /**
     * The object the page reaches as window.HKBridge.
     */
    public class JsBridge {
        @JavascriptInterface
        public void call(String name, String data, String callbackId) {
            dispatch(name, data, callbackId);
        }
    }

    private class PageCallback implements CallBackFunction {
        private final String callbackId;

        PageCallback(String callbackId) {
            this.callbackId = callbackId == null ? "" : callbackId;
        }

        @Override
        public void onCallBack(JSONObject data) {
            final String script = CALLBACK_FUNCTION + " && " + CALLBACK_FUNCTION + "("
                    + JSONObject.quote(callbackId) + ", " + data + ");";
            if (ThreadUtils.isMainThread()) {
                evaluate(script);
            } else {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        evaluate(script);
                    }
                });
            }
        }

        private void evaluate(String script) {
            if (released) return;
            webView.evaluateJavascript(script, null);
        }
    }
}
