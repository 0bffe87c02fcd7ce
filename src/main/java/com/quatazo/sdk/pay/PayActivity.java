/*
 * Hosts a web checkout page and turns its outcome into a payment result. initView sets up the
 * WebView, shows the loading view and asks the view model for a pay URL. The getOrderInfo observer
 * then loads that URL, or closes the activity when the URL is empty. The page's JavaScript calls
 * reach onHandle under the names from getName, and reportPayEvent stores the order id. Payment
 * links are taken over natively: an Alipay result comes back through its callback, while a wxPay
 * result is checked on resume by querying the order after a 2000 ms delay, and the getPayResult
 * observer hands the answer to PaymentEvent.
 */
package com.quatazo.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.common.web.client.HKWebChromeClient;
import com.hk.zenvenix.common.web.client.HKWebViewClient;
import com.hk.zenvenix.web.CallBackFunction;
import com.hk.zenvenix.web.WebViewWrapper;
import com.hk.zenvenix.web.event.IWebViewEvent;
import com.quatazo.sdk.base.BaseActivity;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.data.PayResult;
import com.quatazo.sdk.pay.event.PaymentEvent;
import com.quatazo.sdk.pay.model.PayViewModel;
import com.quatazo.sdk.router.HKRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements IWebViewEvent {
    private PayViewModel viewModel;
    private WebView mWebView;
    private WebViewWrapper mWebViewWrapper;
    private RelativeLayout rootView;
    /**
     * Order id reported by the page through reportPayEvent. It stays null until then, and while it
     * is empty handlePayResult closes the activity instead of querying.
     */
    private String mOrderId;
    private View mLoadingView;
    private TextView mLoadingTv;
    /**
     * True from the pay URL request until the first page finishes, so only that first load reveals
     * the WebView and closes the loading view.
     */
    private boolean isLoadPayView;
    /**
     * Set when a wxPay link is intercepted. onResume reads and clears it to start the result check
     * once the user comes back.
     */
    private boolean isWxPay;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PayActivity.class);
        // NEW_TASK lets callers start this from a non-Activity context, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initViewModel() {
        viewModel = getActivityViewModel(PayViewModel.class);
    }

    @NonNull
    @Override
    protected BaseViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        viewModel.getOrderInfo().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String payUrl) {
                // An empty URL means there is no checkout page, so the user sees an error and the
                // activity closes without any PaymentEvent report.
                if (TextUtils.isEmpty(payUrl)) {
                    showToastMsg(getStringByName("hk_tips_pay_error"));
                    viewModel.closeLoading();
                    finishActivity();
                } else {
                    mWebViewWrapper.loadUrl(payUrl);
                }
            }
        });

        viewModel.getPayResult().observe(this, new Observer<PayResult>() {
            @Override
            public void onChanged(PayResult payResult) {
                // A null result still closes the activity but reports nothing to the caller.
                if (payResult != null) {
                    if (payResult.isSuc()) {
                        PaymentEvent.get().onSuccess();
                    } else {
                        // Code 0 is treated as not yet settled: startPoller reports the message as
                        // a failure and starts a PayResultPoller for the order. Any other
                        // non-success code is final.
                        if (payResult.getCode() == 0) {//支付查询
                            PaymentEvent.get().startPoller(payResult.getMessage());
                        } else {
                            PaymentEvent.get().onFailed(payResult.getMessage());
                        }
                    }
                }
                finishActivity();
            }
        });
    }

    @Override
    protected void initView() {
        rootView = findViewByName("hk_root");
        mLoadingView = findViewByName("hk_pay_loading");
        mLoadingTv = findViewByName("hk_tv_loading");
        mWebView = findViewByName("hk_pay_web");
        // Posting defers the focus request until the view has been laid out.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.requestFocus();
            }
        });
        mWebViewWrapper = new WebViewWrapper(mWebView);
        mWebViewWrapper.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Makes this activity the handler for the JavaScript calls named in getName.
        mWebViewWrapper.registerWebViewEvent(this);

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebChromeClient(new HKWebChromeClient());
        mWebView.setWebViewClient(new HKWebViewClient() {
            @Override
            public void onCancelWithSslError() {
                // Once the SSL error is declined there is nothing to show, so the activity closes.
                finishActivity();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    uri = request.getUrl();
                } else {
                    uri = Uri.parse(request.toString());
                }
                String url = uri.toString();
                HKLogger.i("shouldOverrideUrlLoading " + uri.getScheme());
                // Each matcher both tests and acts: wxPay may load the URL itself or launch an
                // external app, and aliPay hands the URL to PayTask. Returning true keeps the
                // WebView from loading it. The flag is set before showPayLoadingDialog, which
                // reads it to pick the text and the pay method.
                if (wxPay(view, url)) {
                    isWxPay = true;
                    HKLogger.i("start wxPay ");
                    showPayLoadingDialog();
                    return true;
                }

                if (aliPay(url)) {
                    isWxPay = false;
                    HKLogger.i("start alipay ");
                    showPayLoadingDialog();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Later page loads, including ones after a pay link hid the page, leave visibility
                // alone because isLoadPayView is already false.
                if (mWebView.getVisibility() != View.VISIBLE) {
                    if(isLoadPayView){
                        mWebView.setVisibility(View.VISIBLE);
                        isLoadPayView = false;
                        viewModel.closeLoading();
                    }
                }
            }
        });

        // The loading view stays up until onPageFinished sees isLoadPayView on the first finished
        // page.
        viewModel.showLoading();
        viewModel.requestPayUrl();
        isLoadPayView = true;
    }

    private void showCheckPayResultPage() {
        // Only relabels a loading view that is already up, for example after a pay link hid the
        // page; it never shows the view itself.
        if (isShowLoading()) {
            mLoadingTv.setText(getStringByName("hk_loading_check_pay"));
        }
    }

    protected void showPayLoadingDialog() {
        // Records the method so that tracking data names wxPay or AliPay. The text changes on
        // every call, but the view is shown and the page hidden only once, so a second intercepted
        // link just relabels it.
        PaymentEvent.get().setWxPay(isWxPay);
        mLoadingTv.setText(getStringByName(isWxPay ? "hk_loading_wx_pay" : "hk_loading_ali_pay"));
        if (isShowLoading()) return;
        showLoadingView();
        mWebView.setVisibility(View.GONE);
    }

    private boolean isShowLoading() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void closeLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // Back first moves through the page's own history; the activity handles it only when
        // goBack returns false.
        if (mWebViewWrapper != null && mWebViewWrapper.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public String[] getName() {
        // onHandle switches on these same strings, so the two lists must change together.
        return new String[]{
                "getDeviceInfo",
                "closePayPage",
                "getUserInfo",
                "getPayInfo",
                "openCSPage",
                "reportPayEvent"
        };
    }

    @Override
    public void onHandle(String functionName, JSONObject json, CallBackFunction callBackFunction) {
        if (TextUtils.isEmpty(functionName)) {
            return;
        }

        // Unknown names are ignored. The get calls answer through callBackFunction and do nothing
        // when it is null. reportPayEvent and openCSPage are moved to the main thread, while
        // closePayPage calls finishActivity on whatever thread onHandle runs on.
        switch (functionName) {
            case "closePayPage":
                finishActivity();
                break;
            case "reportPayEvent":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePayInfo(json);
                    }
                });
                break;
            case "openCSPage":
                openCSPage();
                break;
            case "getPayInfo":
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(PaymentEvent.get().getPayInfo());
                }
                break;
            case "getDeviceInfo":
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(DeviceManager.getInstance().getCommonDeviceInfo());
                }
                break;
            case "getUserInfo":
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(SdkConfig.get().getUserInfo());
                }
                break;
        }
    }

    private void updatePayInfo(JSONObject json) {
        // optString gives an empty string when orderId is missing, and handlePayResult treats that
        // as no order. PaymentEvent keeps its own copy for tracking and polling.
        mOrderId = json.optString("orderId");
        PaymentEvent.get().onOrderResult(mOrderId);
    }

    private void openCSPage() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The customer service page replaces this one, and the payment gets no callback.
                HKRouter.openCs(PayActivity.this);
                finishActivity();
            }
        });
    }

    private void handlePayResult() {
        // Without a reported order id there is nothing to query, so the activity just closes.
        if (TextUtils.isEmpty(mOrderId)) {
            finishActivity();
            return;
        }
        showCheckPayResultPage();
        // The query runs 2000 ms later on this thread's looper. Its answer arrives through the
        // getPayResult observer, which reports the result and closes the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.requestPayResult(mOrderId);
            }
        }, 2000);
    }

    private boolean wxPay(final WebView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("https://wx.tenpay.com") || url.startsWith("http://wx.tenpay.com") ) {
            Map<String,String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", SdkConfig.get().getRealUrl(""));
            view.loadUrl(url,extraHeaders);
            return true;
        } else if (url.startsWith("weixin://")) {
            // If no app handles the intent, startActivity throws: the user is told, the activity
            // finishes, and false sends the URL on to the Alipay check.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (Exception e) {
                showToastMsg(getStringByName("hk_tips_no_wx"));
                finish();
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean aliPay(final String url) {
        // payInterceptorWithUrl returns true when it takes over the URL as an Alipay payment. Its
        // result callback is posted to the main thread before any views are touched.
        PayTask alipay = new PayTask(this);
        return alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAliPayResult(result);
                    }
                });
            }
        });
    }

    private void handleAliPayResult(H5PayResultModel result) {
        String resultCode = result.getResultCode();
        HKLogger.e("resultCode:" + resultCode);
        // Any other code goes to handlePayResult, which asks the server for the final state.
        switch (resultCode) {
            case "9000"://支付成功
                PaymentEvent.get().onSuccess();
                finishActivity();
                break;
            case "6001"://支付取消
                PaymentEvent.get().onFailed("支付取消");
                finishActivity();
                break;
            default:
                handlePayResult();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the activity first appears, but isWxPay is set only after an
        // intercepted wxPay link. Clearing it stops later resumes from querying again.
        if (isWxPay) {
            handlePayResult();
            isWxPay = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebViewWrapper != null) {
            mWebViewWrapper.clear();
        }
    }

    @NonNull
    @Override
    protected String getLayoutName() {
        // Views in this layout are looked up by resource name through findViewByName.
        return "hkhy_act_pay";
    }

}
