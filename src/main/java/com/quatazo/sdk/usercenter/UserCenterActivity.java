/*
 * Deprecated user center screen that shows a web page in a panel over a tappable backdrop and
 * answers calls from that page. initView sizes the panel by orientation: in landscape it takes the
 * left half and pads around a left-side notch, and in portrait it takes the bottom 65 percent.
 * initEvent then loads the URL from the intent. The page calls onHandle by the names getName
 * lists, to read app, device, user or character data, or to update the stored user, log out or
 * switch to the customer-service page.
 */
package com.quatazo.sdk.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hk.zenvenix.common.device.DeviceManager;
import com.hk.zenvenix.common.notch.NotchScreenManager;
import com.hk.zenvenix.common.notch.NotchSizeCallback;
import com.hk.zenvenix.common.utils.HKLogger;
import com.hk.zenvenix.common.utils.ThreadUtils;
import com.hk.zenvenix.common.web.client.HKWebChromeClient;
import com.hk.zenvenix.web.CallBackFunction;
import com.quatazo.sdk.HKGameSDK;
import com.quatazo.sdk.base.BaseViewModel;
import com.quatazo.sdk.base.BaseWebViewActivity;
import com.quatazo.sdk.core.SdkConfig;
import com.quatazo.sdk.core.manager.CharacterManager;
import com.quatazo.sdk.core.manager.UserManager;
import com.quatazo.sdk.data.bean.HKUser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initEvent and loadWebUrl rely on mWebView and isLandscape, which initView sets, so initView has
 * to run first.
 */
@Deprecated
public class UserCenterActivity extends BaseWebViewActivity {

    private ProgressBar mProgress;
    private FrameLayout webViewParent;
    private WebView mWebView;
    /**
     * Set in initView from the display size; it picks the panel layout and decides the orientation
     * suffix in loadWebUrl.
     */
    private boolean isLandscape = false;
    private RelativeLayout root;
    private int widthPixels;
    private int heightPixels;
    /**
     * White filler over a left notch, created only when the notch inset is positive.
     */
    private View notchView;

    /**
     * Opens the page without the userCenter flag, so loadWebUrl never appends the orientation
     * suffix.
     */
    public static void actionStart(Context context, String webUrl) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("webUrl", webUrl);
        context.startActivity(intent);
    }

    /**
     * Sets the userCenter flag, which makes loadWebUrl append the orientation suffix when the
     * screen is landscape.
     */
    public static void open(Context context, String webUrl) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("userCenter", true);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        webViewParent = findViewByName("hk_ll_contains");
        mWebView = findViewByName("hkhy_webView");
        mProgress = findViewByName("hk_pb_web");
        root = findViewByName("hk_act_root");

        // A tap on the backdrop closes the screen only when the web view has no back history;
        // otherwise the tap does nothing at all.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebViewWrapper != null) {
                    WebView webView = mWebViewWrapper.getWebView();
                    if (webView != null && webView.canGoBack()) {
                        return;
                    }
                }
                finishActivity();
            }
        });

        // Landscape means width strictly greater than height, so a square display counts as
        // portrait.
        widthPixels = getResources().getDisplayMetrics().widthPixels;
        heightPixels = getResources().getDisplayMetrics().heightPixels;
        isLandscape = (widthPixels > heightPixels);
        if (isLandscape) {
            // The panel takes half the screen width at full height; for example, a 2400 px wide
            // screen gives a 1200 px panel.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
            webViewParent.setLayoutParams(params);
            NotchScreenManager.getInstance().getNotchRect(this, getWindow(), new NotchSizeCallback() {

                @Override
                public void onResult(List<Rect> rects) {
                    if (rects == null || rects.size() == 0) {
                        return;
                    }
                    // Only the first cutout rect is used. left == 0 means it touches the left
                    // edge, and its right edge is the inset, so left 0 and right 90 give a 90 px
                    // margin.
                    Rect rect = rects.get(0);
                    HKLogger.i("getNotchRect " + rect.toString());
                    HKLogger.i("getNotchRect " + (rect.right));
                    HKLogger.i("getNotchRect " + (rect.left));
                    //横向 在左侧
                    if (rect.left == 0) {
                        setWebViewPadding(rect.right);
                    }

                }
            });
        } else {
            initPortraitView();
        }
    }

    /**
     * Shifts the web view right by the notch inset and adds a white view of that width to the
     * panel to fill the gap. A zero or negative margin changes nothing.
     */
    private void setWebViewPadding(int margin) {
        if (margin > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParams.setMargins(margin, 0, 0, 0);
            notchView = new View(this);
            notchView.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams notchParams = new FrameLayout.LayoutParams(margin, FrameLayout.LayoutParams.MATCH_PARENT);
            notchView.setLayoutParams(notchParams);
            webViewParent.addView(notchView);
            notchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //拦截点击，避免点击刘海区域时关闭页面
                }
            });

        }
    }

    private void initPortraitView() {
        // The portrait panel is full width and 65 percent of the screen height, anchored to the
        // bottom; for example, a screen 2000 px tall gives 1300 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (heightPixels * 0.65f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webViewParent.setLayoutParams(layoutParams);
    }

    @Override
    protected void initEvent() {
        String webUrl = getIntent().getStringExtra("webUrl");
        // Posting the focus request makes it run after the current setup has finished, once the
        // view is attached.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.requestFocus();
            }
        });
        initWebView(mWebView);
        loadWebUrl(webUrl);
    }

    /**
     * Appends the query only in landscape after open, so "base" becomes "base?orientation=1".
     */
    private void loadWebUrl(String webUrl) {
        if (isLandscape && getIntent().getBooleanExtra("userCenter", false)) {
            webUrl += "?orientation=1";
        }
        HKLogger.i("webUrl:" + webUrl);
        mWebView.loadUrl(webUrl);
    }

    @Override
    protected void initWebView(WebView webView) {
        super.initWebView(webView);
        // These clients are set after super.initWebView, so they replace any clients it installed.
        // The bar shows when a page starts, tracks its progress and hides when the page finishes.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mProgress != null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebChromeClient(new HKWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgress != null) {
                    mProgress.setProgress(newProgress);
                }
            }
        });
    }

    @NonNull
    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void initViewModel() {

    }

    /**
     * Dispatches bridge calls by name and ignores empty or unknown names. Read calls answer only
     * when a callback is given. Update, logout and the customer-service switch run on the main
     * thread and send no reply.
     */
    @Override
    public void onHandle(String handleName, JSONObject data, CallBackFunction function) {
        if (TextUtils.isEmpty(handleName)) {
            return;
        }
        HKLogger.i("functionName " + handleName);
        switch (handleName) {
            case "getAppInfo":
                if (function != null) {
                    function.onCallBack(DeviceManager.getInstance().getAppInfo());
                }
                break;
            case "getDeviceInfo":
                if (function != null) {
                    function.onCallBack(DeviceManager.getInstance().getCommonDeviceInfo());
                }
                break;
            case "getUserInfo":
                if (function != null) {
                    function.onCallBack(getUserInfo());
                }
                break;
            case "getCharacterInfo":
                if (function != null) {
                    function.onCallBack(CharacterManager.getInstance().getCharacterJson());
                }
                break;
            // data is captured for the main-thread runnable; updateInfo does all the checking.
            case "updateUserInfo":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateInfo(data);
                    }
                });
                break;

            case "logout":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logs out through the SDK before closing this screen.
                        HKGameSDK.getInstance().logout();
                        finishActivity();
                    }
                });
                break;
            case "openCSPage":
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through loadWebUrl, so in landscape with the userCenter flag the
                        // customer-service URL also gets the orientation suffix.
                        loadWebUrl(SdkConfig.get().getCsUrl());
                    }
                });
                break;
        }
    }

    /**
     * Applies the phone and password sent by the page to the logged-in user, and empty fields keep
     * the stored values. It stops with no user, when the user name in data differs from the
     * current one, or when saving fails.
     */
    private static void updateInfo(JSONObject data) {
        long start = System.currentTimeMillis();
        HKUser user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        HKUser needUpdateUser = new HKUser().updateFromJson(data);
        String needUpdateUserName = needUpdateUser.getUserName();
        String originUserName = user.getUserName();
        if (!originUserName.equals(needUpdateUserName)) {
            HKLogger.e("username not equals " + needUpdateUserName);
            return;
        }
        String phone = needUpdateUser.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            // The literal string "null" from the page clears the phone to empty.
            if ("null".equals(phone)) {
                phone = "";
            }
            user.setPhone(phone);
        }
        String newPass = needUpdateUser.getPassword();
        if (!TextUtils.isEmpty(newPass)) {
            user.setPassword(newPass);
        }
        boolean updateSuc = UserManager.getInstance().updateUser(user);
        if (!updateSuc) {
            HKLogger.e("updateUser fail " + needUpdateUserName);
            return;
        }
        //更新游客用户
        HKUser visitorUser = UserManager.getInstance().getVisitorUser();
        // Once the saved account has a phone, a stored visitor account with the same user name is
        // cleared.
        if (visitorUser != null && needUpdateUserName.equals(visitorUser.getUserName()) && !TextUtils.isEmpty(user.getPhone())) {
            UserManager.getInstance().clearVisitorUser();
        }
        long cost = System.currentTimeMillis() - start;
        HKLogger.i("updateInfo time:" + cost);
    }

    /**
     * Builds the page's user info from SdkConfig's user info plus phone, id_number and id_name,
     * and returns an empty object when no user is logged in. A JSON error is logged, and whatever
     * was added so far is returned.
     */
    private static JSONObject getUserInfo() {
        HKUser user = UserManager.getInstance().getUser();
        if (user == null) {
            return new JSONObject();
        }
        JSONObject object = SdkConfig.get().getUserInfo();
        try {
            object.put("phone", user.getPhone());
            object.put("id_number", user.getIdNumber());
            object.put("id_name", user.getIdName());
        } catch (JSONException e) {
            HKLogger.e("getUserInfo fail " + e);
        }
        return object;
    }

    @Override
    @NonNull
    protected String getLayoutName() {
        return "hkhy_act_user_center";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Names the page may call; each must match a case in onHandle, and both currently hold the
     * same seven names.
     */
    @Override
    public String[] getName() {
        return new String[]{"getAppInfo", "getDeviceInfo", "getUserInfo", "getCharacterInfo", "updateUserInfo", "logout", "openCSPage"};
    }
}
