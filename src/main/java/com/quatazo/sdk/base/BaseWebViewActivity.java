/*
 * Base for screens that host a WebView. initWebView wraps the view, registers this activity as its
 * event handler and disables caching, and onDestroy clears the wrapper after BaseActivity's own
 * cleanup.
 */
package com.quatazo.sdk.base;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hk.zenvenix.web.CallBackFunction;
import com.hk.zenvenix.web.WebViewWrapper;
import com.hk.zenvenix.web.event.IWebViewEvent;

import org.json.JSONObject;

public abstract class BaseWebViewActivity extends BaseActivity implements IWebViewEvent {

    protected WebViewWrapper mWebViewWrapper;
    protected void initWebView(WebView webView) {
        // A null WebView leaves mWebViewWrapper null, which onDestroy allows for.
        if (webView == null) return;
        mWebViewWrapper = new WebViewWrapper(webView);
        mWebViewWrapper.registerWebViewEvent(this);
        mWebViewWrapper.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebViewWrapper != null) {
            mWebViewWrapper.clear();
        }
    }

    /**
     * These defaults return no names and ignore every handled call; subclasses override both to
     * answer page requests.
     */
    @Override
    public String[] getName() { return new String[0]; }
    @Override
    public void onHandle(String function, JSONObject jsonObject, CallBackFunction callback) { }
}
