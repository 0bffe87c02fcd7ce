package com.hk.zenvenix.common.web.client;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hk.zenvenix.common.utils.HKLogger;

/**
 * The SDK's web client. A page with an SSL error is not loaded: the load is cancelled and
 * onCancelWithSslError tells the subclass, which closes or reports the page.
 */
public abstract class HKWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        HKLogger.e("onReceivedSslError " + error);
        handler.cancel();
        onCancelWithSslError();
    }

    /**
     * Called after a load was cancelled for an SSL error.
     */
    public abstract void onCancelWithSslError();
}
