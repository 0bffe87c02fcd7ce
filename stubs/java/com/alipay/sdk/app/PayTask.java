/*
 * Stand-in for the Alipay SDK (com.alipay.sdk). No payment can be made here: it takes over Alipay
 * links only and answers each with result code "4000" (not paid), so the order stays unpaid and
 * the caller asks the server about it.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Returns false, and answers nothing, for a link that is not Alipay's.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        if (!isAlipayUrl(url)) return false;
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onPayResult(new H5PayResultModel("4000"));
                }
            }).start();
        }
        return true;
    }

    private static boolean isAlipayUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("alipays".equalsIgnoreCase(scheme) || "alipay".equalsIgnoreCase(scheme)) return true;
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) return false;
        String host = uri.getHost();
        if (host == null) return false;
        host = host.toLowerCase();
        return host.equals("alipay.com") || host.endsWith(".alipay.com");
    }
}
