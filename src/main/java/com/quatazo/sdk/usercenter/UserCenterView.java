/*
 * Hosts a full-size WebView under a thin progress bar and loads the user-center and
 * customer-service pages into it. It also answers named calls from the page: query calls reply at
 * once through the callback, and action calls run on the main thread. File uploads follow a fixed
 * chain: the page's chooser request is stored, storage or media permission is asked, and on grant
 * the picker activity starts with request code 582. A one-shot event-bus observer then passes that
 * result back into onActivityResult, which hands the Uris to the stored callback. The back key
 * walks the web history while there is any.
 */
package com.quatazo.sdk.usercenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.event.OnActivityResultEvent;
import com.hk.zenvenix.common.permission.PermissionChecker;
import com.hk.zenvenix.common.service.ServiceManager;
import com.hk.zenvenix.common.utils.CacheUtils;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ResourceUtil;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.common.utils.ViewUtil;
import com.hk.zenvenix.common.web.client.HKWebChromeClient;
import com.hk.zenvenix.common.web.client.HKWebViewClient;
import com.hk.zenvenix.service.annotation.IUpgradeService;
import com.hk.zenvenix.web.CallBackFunction;
import com.hk.zenvenix.web.WebViewWrapper;
import com.hk.zenvenix.web.event.IWebViewEvent;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.event.LiveDataBus;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.core.widget.FloatWindow;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.usercenter.event.UCActivityResultEvent;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UC页面加载View
 */
public class UserCenterView extends FrameLayout implements IWebViewEvent {
    /**
     * Set true when the first page finishes; after that onPageStarted no longer shows the progress
     * bar, so only the first load shows progress.
     */
    private boolean isAddWebView;
    /**
     * 是否横屏
     */
    protected final boolean isLandscape;
    /**
     * 加载ssl失败
     */
    private SslErrorCallback sslErrorCallback;
    /**
     * Horizontal bar 2dp high; it is added after the WebView, so it draws on top of the page's
     * upper edge.
     */
    private final ProgressBar progressBar;
    /**
     * Chooser intent built from the page's FileChooserParams, kept from openFileChooser until the
     * permission grant callback launches it.
     */
    private Intent mFileIntent;
    /**
     * 内置选择文件回调相关...
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * True from the moment the picker activity is started until its result arrives; keepShow
     * reports it.
     */
    private boolean isRequestFile = false;
    /**
     * Final and set in the constructor, so the null checks further down never see null once
     * construction has finished.
     */
    protected final WebView webView;
    /**
     * h5页面发送交互信息
     */
    protected WebViewWrapper mWebViewWrapper;
    /**
     * 竖屏状态下使用
     */
    private String mUCUrl;

    /**
     * Add order matters: the WebView first, the progress bar second, so the bar overlays the page.
     * Orientation is read once here and not updated later.
     */
    public UserCenterView(@NonNull Context context) {
        super(context);
        isLandscape = ViewUtil.isLandscape(context);
        setBackgroundColor(Color.WHITE);
        webView = initWebView(context);
        addView(webView);
        progressBar = initProgressView();
        addView(progressBar);
    }

    private WebView initWebView(Context context) {
        // Built on the application context and not the Activity context passed in; the wrapper is
        // created right after so later settings and loads go through it.
        WebView webView = new WebView(context.getApplicationContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // 创建WebViewWrapper
        mWebViewWrapper = new WebViewWrapper(webView);
        // On API 21+ mixed http/https content loads in compatibility mode, and file access is on
        // while file-URL pages may not reach other files or origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = mWebViewWrapper.getWebView().getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // Registers this view as the handler for the page's named calls (see onHandle and
        // getName).
        mWebViewWrapper.registerWebViewEvent(this);
        // No cache, so every load of the user-center page asks the network again.
        mWebViewWrapper.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new HKWebViewClient() {
            @Override
            public void onCancelWithSslError() {
                // SSL failures reach the host only if setSslErrorCallback was called; otherwise
                // they are dropped here.
                if (sslErrorCallback != null) {
                    sslErrorCallback.onSslError();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Later navigations inside the page skip the progress bar because isAddWebView
                // stays true.
                if (isAddWebView) {
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isAddWebView = true;
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
                // The bar is hidden on every finished page, including the first.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new HKWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without params or accept types the superclass decides; otherwise returning true
                // means this view now owns filePathCallback and must answer it, with Uris or null,
                // before the WebView will open another chooser.
                if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null) {
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                HKLogger.i(Arrays.toString(fileChooserParams.getAcceptTypes()));
                UserCenterView.this.openFileChooser(fileChooserParams, filePathCallback);
                return true;
            }
        });
        return webView;
    }

    private ProgressBar initProgressView() {
        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Orange tint only on API 21+; older versions keep the theme's default colour.
            progressBar.setProgressTintList(ColorStateList.valueOf(0xFFFF9900));
        }
        LayoutParams progressBarLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(getContext(), 2f));
        progressBar.setLayoutParams(progressBarLayoutParams);
        return progressBar;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled; the matching ACTION_UP still goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // With no web history the event is reported unhandled (false) so the host can
                // close the view instead.
                if (!canGoBack()) {
                    return false;
                }
                goBack();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored when no chooser is pending; isRequestFile is then left unchanged.
        if (mFilePathCallback == null) {
            return;
        }
        isRequestFile = false;
        // Results stay null when the user cancels, no Intent or single data Uri comes back, or
        // below API 21; null tells the WebView the pick produced nothing. A result carrying only a
        // ClipData list and no getData() also ends as null.
        Uri[] results = null;
        // Check that the response is a good one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                HKLogger.i("onActivityResult " + data.getData().toString());
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            }
        }
        // Set the results to mFilePathCallback response
        mFilePathCallback.onReceiveValue(results);
        // Cleared so a second delivery cannot reach a callback the WebView has already consumed.
        mFilePathCallback = null;
    }

    private void openFileChooser(@NonNull WebChromeClient.FileChooserParams fileChooserParams, ValueCallback<Uri[]> filePathCallback) {
        HKLogger.i("openFileChooser ");
        // Make sure there's no existing message: a pending chooser is answered with null and
        // this request goes on.
        nullFilePathCallback();
        // Set mFilePathCallback
        mFilePathCallback = filePathCallback;
        // Checked before building the intent: without a live Activity the callback just stored is
        // answered with null at once.
        final Activity act = FloatWindow.getInstance().getContext();
        if (act == null || act.isFinishing()) {
            nullFilePathCallback();
            return;
        }
        mFileIntent = fileChooserParams.createIntent();
        // The chooser itself is started only from the permission grant callback.
        requestPermission();
    }

    /**
     * Answers any pending chooser with null and forgets it; does nothing when none is pending.
     */
    private void nullFilePathCallback() {
        if (mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(null);
        mFilePathCallback = null;
    }


    private void openFileChooser(Intent intent) {
        // Re-read because this runs later, from the permission callback, when the Activity may
        // have gone; a null intent also ends the request with null.
        final Activity act = FloatWindow.getInstance().getContext();
        if (act == null || act.isFinishing() || intent == null) {
            nullFilePathCallback();
            return;
        }
        // Each launch adds one observer that stays registered until an event with request code 582
        // arrives, then removes itself; null events and other codes are skipped.
        LiveDataBus.of(UCActivityResultEvent.class).getOnActivityResultEvent().observeForever(new Observer<OnActivityResultEvent>() {
            @Override
            public void onChanged(OnActivityResultEvent event) {
                if (event == null) {
                    return;
                }
                if (event.getRequestCode() != 582) {
                    return;
                }
                onActivityResult(event.getRequestCode(), event.getResultCode(), event.getIntent());
                LiveDataBus.of(UCActivityResultEvent.class).getOnActivityResultEvent().removeObserver(this);
            }
        });
        // 582 is the request code the observer above filters on; the two must stay equal.
        act.startActivityForResult(intent, 582);
        // Set after launching, so keepShow turns true only once the picker is actually requested.
        isRequestFile = true;
    }

    /**
     * On API 33+ asks for READ_MEDIA_IMAGES plus READ_MEDIA_VIDEO, below that
     * READ_EXTERNAL_STORAGE alone. The "hasRequestStorage" flag is stored as true on grant and on
     * denial alike, so isFirstRequest is true only until one answer has been given.
     */
    private void requestPermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        PermissionChecker.permission(permission == Manifest.permission.READ_MEDIA_IMAGES ? new String[]{permission, Manifest.permission.READ_MEDIA_VIDEO} : new String[]{permission})
                .theme("HKTheme_Fullscreen")
                .isFirstRequest(!CacheUtils.getBoolean("hasRequestStorage"))
                .reason(ResourceUtil.getString("hk_permission_intent_reason"))
                .rationale(new PermissionChecker.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionChecker.OnRationaleListener.Config config) {
                        HKLogger.i("rationale callback");
                        config.rationaleDesc(ResourceUtil.getString("hk_permission_intent_tips"));
                    }
                })
                .callback(new PermissionChecker.PermissionCallbacks() {
                    @Override
                    public void onGranted() {
                        CacheUtils.putBoolean("hasRequestStorage", true);
                        HKLogger.i("requestPermission onGranted");
                        openFileChooser(mFileIntent);
                    }

                    @Override
                    public void onDenied() {
                        HKLogger.i("requestPermission onDenied");
                        CacheUtils.putBoolean("hasRequestStorage", true);
                        // Denial answers the page's chooser with null so the page is not left
                        // waiting.
                        nullFilePathCallback();
                    }
                })
                .request();
    }


    @Override
    public void onHandle(String functionName, final JSONObject json, CallBackFunction callBackFunction) {
        // Empty names are ignored, and names with no case below fall through the switch without a
        // reply.
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        HKLogger.i("functionName " + functionName);
        switch (functionName) {
            // Query cases answer synchronously and only when a callback was supplied.
            case "getAppInfo":
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(getAppInfo());
                }
                break;
            case "getDeviceInfo":
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(DeviceManager.getInstance().getCommonDeviceInfo());
                }
                break;
            case "getUserInfo":
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(getUserInfo());
                }
                break;
            case "getCharacterInfo":
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(CharacterManager.getInstance().getCharacterJson());
                }
                break;
            // Action cases are posted to the main thread and never call callBackFunction, so the
            // page gets no reply for them.
            case "updateUserInfo":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateInfo(json);
                    }
                });
                break;
            case "logout":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        HKGameSDK.getInstance().logout();
                    }
                });
                break;
            case "openCSPage":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCSPage();
                    }
                });
                break;
            case "checkVersion":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        checkVersion();
                    }
                });
                break;
        }
    }


    /**
     * Adds the customer-service URL under "cs" to the device manager's app info; if the put fails
     * the stack trace is printed and the object is returned without it.
     */
    private static JSONObject getAppInfo() {
        JSONObject appInfo = DeviceManager.getInstance().getAppInfo();
        try {
            appInfo.put("cs", SdkConfig.get().getCsUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Applies profile changes sent by the page to the logged-in user, but only when the sent
     * username equals the local one; with no local user nothing happens.
     */
    private static void updateInfo(JSONObject json) {
        long start = System.currentTimeMillis();
        HKUser localUser = UserManager.getInstance().getUser();
        if (localUser == null) {
            return;
        }
        HKUser user = new HKUser().updateFromJson(json);
        String username = user.getUserName();
        if (!localUser.getUserName().equals(username)) {
            HKLogger.e("username not equals " + username);
            return;
        }
        String phone = user.getPhone();
        // Only non-empty values are copied; the literal text "null" clears the phone, e.g. phone
        // "null" stores "" while an empty phone leaves the old number.
        if (!TextUtils.isEmpty(phone)) {
            if ("null".equals(phone)) {
                phone = "";
            }
            localUser.setPhone(phone);
        }
        String password = user.getPassword();
        if (!TextUtils.isEmpty(password)) {
            localUser.setPassword(password);
        }
        // If saving fails the method returns before the visitor check, so the visitor record is
        // kept.
        if (!UserManager.getInstance().updateUser(localUser)) {
            HKLogger.e("updateUser fail " + username);
            return;
        }
        HKUser visitorUser = UserManager.getInstance().getVisitorUser();
        if (visitorUser != null) {
            String visitorUsername = visitorUser.getUserName();
            // A visitor account that now has a phone number bound is no longer treated as a
            // visitor, so its stored visitor record is cleared.
            if (username.equals(visitorUsername) && !TextUtils.isEmpty(localUser.getPhone())) {
                // 清除游客
                UserManager.getInstance().clearVisitorUser();
            }
        }
        long end = System.currentTimeMillis();
        HKLogger.i("updateInfo time:" + (end - start));
    }

    /**
     * Returns an empty object when no one is logged in; otherwise the SDK's user info with phone,
     * id_number and id_name added.
     */
    private static JSONObject getUserInfo() {
        HKUser user = UserManager.getInstance().getUser();
        if (user == null) {
            return new JSONObject();
        }
        JSONObject userInfo = SdkConfig.get().getUserInfo();
        try {
            userInfo.put("phone", user.getPhone());
            userInfo.put("id_number", user.getIdNumber());
            userInfo.put("id_name", user.getIdName());
        } catch (JSONException e) {
            HKLogger.e("getUserInfo fail " + e);
        }
        return userInfo;
    }

    private void checkVersion() {
        // The callback's false means no newer version, shown as a toast; true closes the floating
        // view.
        ServiceManager.getService(IUpgradeService.class).checkVersion(HKGameSDK.getInstance().getAct(), new IUpgradeService.UpgradeCallback() {
            @Override
            public void onCallback(boolean result) {
                if (!result) {
                    Context context = HKGameSDK.getInstance().getApplication();
                    Toast.makeText(context, ResourceUtil.getString("hk_version_latest"), Toast.LENGTH_LONG).show();
                } else {
                    FloatWindow.getInstance().closeFloatView();
                }
            }
        });
    }

    @Override
    public String[] getName() {
        // Holds the same eight names as the switch cases in onHandle; a new case needs its name
        // added here too.
        return new String[]{"getAppInfo", "getDeviceInfo", "getUserInfo", "getCharacterInfo", "updateUserInfo", "logout", "openCSPage", "checkVersion"};
    }


    public void loadUCPage(String url) {
        if (isLandscape) {
            url += "?orientation=1";
            loadWebUrl(url);
        } else {
            loadWebUrl(url);
            mUCUrl = url;
        }
    }

    public void loadCSPage() {
        loadWebUrl(SdkConfig.get().getCsUrl());
    }

    public void loadWebUrl(String webUrl) {
        // Focus is requested on a later pass of the message queue so the WebView gets key input
        // once it is attached and laid out.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.requestFocus();
            }
        });
        HKLogger.i("webUrl:" + webUrl);
        mWebViewWrapper.loadUrl(webUrl);
    }

    public boolean canGoBack() {
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    public void goBack() {
        if (webView == null) {
            return;
        }
        webView.goBack();
    }

    public void clear() {
        if (mWebViewWrapper != null) {
            // Delegates teardown to the wrapper; nothing else in this view is reset.
            mWebViewWrapper.clear();
        }
    }

    public boolean isUCPage() {
        if (webView == null || TextUtils.isEmpty(mUCUrl)) {
            return false;
        }
        // Substring match, so any page whose URL contains the stored portrait user-center URL,
        // such as one with extra query text, counts as the user-center page.
        String url = webView.getUrl();
        return url != null && url.contains(mUCUrl);
    }

    public void setSslErrorCallback(SslErrorCallback sslErrorCallback) {
        this.sslErrorCallback = sslErrorCallback;
    }

    public interface SslErrorCallback {
        void onSslError();
    }

    public boolean keepShow() {
        // True while the file picker activity is open, from its launch until its result reaches
        // onActivityResult.
        return isRequestFile && webView != null;
    }

    public WebView getWebView() {
        return webView;
    }
}
