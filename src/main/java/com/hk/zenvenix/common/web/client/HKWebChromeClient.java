package com.hk.zenvenix.common.web.client;

import android.webkit.WebChromeClient;

/**
 * The SDK's chrome client; it keeps WebChromeClient's default behaviour.
 */
public class HKWebChromeClient extends WebChromeClient {

    public HKWebChromeClient() {
        super();
    }
}
