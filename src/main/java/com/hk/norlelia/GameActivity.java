/*
 * Hosts the game page in a WebView and sends the page's named calls to SdkManager on the main
 * thread. It also passes its lifecycle callbacks, activity results and permission results on to
 * HKUnionSDK. Start-up runs in a fixed order: onCreate finds and configures the WebView, installs
 * its clients, then defers the user agreement check to posted work on the root view. Only when the
 * agreement callback onAuth fires is the game URL loaded and SdkManager.init started, so page
 * calls that need SdkManager's activity can only do anything after that. A loading view covers the
 * first page load and is dropped for good once that load finishes.
 */
package com.hk.norlelia;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hk.norlelia.base.BaseWebViewActivity;
import com.hk.zenvenix.HKUnionSDK;
import com.hk.zenvenix.common.config.Configs;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.common.web.client.HKWebChromeClient;
import com.hk.zenvenix.common.web.client.HKWebViewClient;
import com.hk.zenvenix.launch.AuthHandler;
import com.hk.zenvenix.web.CallBackFunction;

import org.json.JSONObject;

public class GameActivity extends BaseWebViewActivity implements AuthHandler.AuthCallback {
    /**
     * Assigned in initView; initEvent and loadGame both use it, so initView must run before them.
     */
    private WebView mWebView;
    /**
     * Set to true by showWebView on the first finished page load; after that, page start and
     * finish events leave the loading view alone.
     */
    private boolean isAddWebView;

    /**
     * Sends a page call to SdkManager by name. Unknown names are ignored, and "logout" never
     * answers its callback. Exceptions are logged, not rethrown.
     */
    private static void onHandleH5Function(String name, JSONObject data , CallBackFunction callback){
        HKLogger.e("functionName "+ name);
        try {
            // A null name would throw here and be caught below, but onHandle already returns on
            // empty names, so only non-empty ones arrive.
            switch (name) {
                case "init":
                    SdkManager.getInstance().initSDK(callback);
                    break;
                case "login":
                    SdkManager.getInstance().login(callback);
                    break;
                case "logout":
                    SdkManager.getInstance().logout();
                    break;
                case "logout_callback":
                    SdkManager.getInstance().setLogoutListener(callback);
                    break;
                case "pay":
                    SdkManager.getInstance().pay(data , callback);
                    break;
                case "reportChatContent":
                    SdkManager.getInstance().reportChat(data);
                    break;
                case "reportRoleInfo":
                    SdkManager.getInstance().reportRoleInfo(data);
                    break;
                case "show_protocol":
                    SdkManager.getInstance().showProtocolView(data);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            HKLogger.e("onHandleH5Function error:"+e);
        }
    }

    @Override
    protected String getLayoutName() {
        return "activity_game";
    }

    /**
     * Each of the eight names here has a matching case in onHandleH5Function; keep both lists the
     * same when adding a call.
     */
    @Override
    public String[] getName() {
        return new String[]{"init","login","logout","logout_callback","pay","reportRoleInfo","reportChatContent","show_protocol"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HKLogger.e("norleLia v1.1.0");
        // initView has to come first because initEvent installs clients on the WebView that
        // initView looks up.
        initView();
        initEvent();
        HKUnionSDK.getInstance().onCreate(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HKUnionSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HKUnionSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HKUnionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HKUnionSDK.getInstance().onNewIntent(intent);
    }

    /**
     * The base handler always runs first, and a null or empty name stops right after it. Otherwise
     * the call reaches onHandleH5Function on the main thread, either directly or through a posted
     * Runnable that captures the three arguments.
     */
    @Override
    public void onHandle(String functionName, JSONObject jsonObject, CallBackFunction callBackFunction) {
        super.onHandle(functionName, jsonObject, callBackFunction);
        if (TextUtils.isEmpty(functionName)){
            return;
        }
        if (ThreadUtils.isMainThread()){
            onHandleH5Function(functionName , jsonObject , callBackFunction);
        }else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onHandleH5Function(functionName,jsonObject,callBackFunction);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HKUnionSDK.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // Shows the SDK exit dialog instead of calling super, so back never closes the activity on
        // its own.
        HKUnionSDK.getInstance().showExitDialog();
    }

    protected void initEvent() {
        // Posted so the focus request runs after the current setup work on the UI thread, not
        // during onCreate.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.requestFocus();
            }
        });
        mWebView.setWebChromeClient(new HKWebChromeClient());
        mWebView.setWebViewClient(new HKWebViewClient() {
            @Override
            public void onCancelWithSslError() {
                // Cancelling the SSL error prompt ends the activity.
                finish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finished load reveals the WebView and hides the loading view;
                // later loads return here.
                if (isAddWebView) return;

                showWebView();
                closeLoadingView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // After the first finished load, new page starts no longer bring the loading view
                // back.
                if (isAddWebView) return;

                showLoadingView();
            }
        });
    }

    protected void initView() {
        mWebView = findViewById(ResourceUtil.getComponentId(this, "web_client"));
        initWebView(mWebView);

        // Posted to the root view so the agreement dialog is shown after the layout is attached,
        // not in the middle of onCreate.
        findViewById(ResourceUtil.getComponentId(this, "game_root")).post(
                new Runnable() {
                    @Override
                    public void run() {
                        checkUserAgreement();
                    }
                }
        );
    }

    private void checkUserAgreement(){
        SdkManager.getInstance().callUserAgreement(this,this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HKUnionSDK.getInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HKUnionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HKUnionSDK.getInstance().onDestroy(this);
        SdkManager.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HKUnionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HKUnionSDK.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the event goes no further and the exit dialog
        // is shown in its place.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            HKUnionSDK.getInstance().showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);

        WebSettings webSettings = webView.getSettings();

        // Lets page audio and video start without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        //获取WebView原始的UA并添加Mobile
        String originalUserAgent = webView.getSettings().getUserAgentString();
        // Example: a user agent ending in "Safari/x" becomes "Safari/x Mobile "; one that already
        // contains Mobile is left untouched.
        if (!originalUserAgent.contains("Mobile")) {
            String newUserAgent = originalUserAgent + " Mobile ";
            webView.getSettings().setUserAgentString(newUserAgent);
        }
    }

    private void showWebView() {
        // The flag makes this run once, so the visibility change happens only for the first
        // finished page.
        if (isAddWebView) return;

        isAddWebView = true;
        if (mWebView.getVisibility()!=View.VISIBLE){
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAuth() {
        // Agreement callback from AuthHandler; this is the only place the game load and SDK setup
        // begin.
        loadGame();
    }

    private void loadGame(){
        // An empty or missing norleLia_url throws a RuntimeException rather than loading nothing.
        String norleLiaUrl = Configs.get().getString("norleLia_url");
        if (TextUtils.isEmpty(norleLiaUrl)){
            throw new RuntimeException("can not find norleLia_url!!");
        }
        HKLogger.i("norleLiaUrl:"+norleLiaUrl);
        mWebView.loadUrl(norleLiaUrl);
        //game已经开始运行，sdk这里可以做初始化了
        SdkManager.getInstance().init(this);
    }
}
