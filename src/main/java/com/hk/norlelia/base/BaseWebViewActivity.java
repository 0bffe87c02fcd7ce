package com.hk.norlelia.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hk.zenvenix.common.dialog.LoadingDialog;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.web.CallBackFunction;
import com.hk.zenvenix.web.WebViewWrapper;
import com.hk.zenvenix.web.event.IWebViewEvent;

import org.json.JSONObject;

/**
 * Host for a WebView page: sets the layout named by getLayoutName, joins the WebView to the page
 * bridge and shows a loading dialog on request. Subclasses set up their own views and events.
 */
public abstract class BaseWebViewActivity extends Activity implements IWebViewEvent {

    protected WebViewWrapper mWebViewWrapper;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String layoutName = getLayoutName();
        if (!TextUtils.isEmpty(layoutName)) {
            setContentView(ResourceUtil.getLayoutId(this, layoutName));
        }
    }

    protected abstract String getLayoutName();

    /**
     * Page calls whose names getName() lists reach onHandle.
     */
    protected void initWebView(WebView webView) {
        if (webView == null) return;
        mWebViewWrapper = new WebViewWrapper(webView);
        mWebViewWrapper.registerWebViewEvent(this);
    }

    protected void showLoadingView() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void closeLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onHandle(String functionName, JSONObject jsonObject, CallBackFunction callBackFunction) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingView();
        if (mWebViewWrapper != null) {
            mWebViewWrapper.clear();
        }
    }
}
