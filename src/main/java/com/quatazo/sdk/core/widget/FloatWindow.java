package com.quatazo.sdk.core.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.view.ViewCompat;

import com.hk.zenvenix.common.notch.NotchScreenManager;
import com.hk.zenvenix.common.notch.NotchSizeCallback;
import com.quatazo.sdk.core.widget.flo.FloatBall;
import com.quatazo.sdk.core.widget.flo.FloatConfig;
import com.quatazo.sdk.core.widget.flo.FloatView;
import com.quatazo.sdk.data.bean.HKUser;
import com.quatazo.sdk.usercenter.UserCenterView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * (悬浮窗) The floating ball over the game activity and the user-centre panel it opens.
 */
public class FloatWindow {

    /**
     * The game activity, held weakly.
     */
    private WeakReference<Activity> mActivity;
    private HKUser mUser;
    private Rect mLiuHaiRect = new Rect();
    private FloatBall mFloatBall;
    private FloatView mFloatView;
    private FloatViewImpl mFloatViewImpl;

    private static class SingleHolder {
        public static final FloatWindow INSTANCE = new FloatWindow();
    }

    private FloatWindow() {
    }

    public static FloatWindow getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Binds the window to the activity and reads its notch rect.
     */
    public void init(Activity activity) {
        mActivity = new WeakReference<>(activity);
        if (activity == null) {
            return;
        }
        NotchScreenManager.getInstance().getNotchRect(activity, activity.getWindow(), new NotchSizeCallback() {
            @Override
            public void onResult(List<Rect> rects) {
                onLiuHaiRectChange(rects == null || rects.isEmpty() ? new Rect() : rects.get(0));
            }
        });
    }

    public Activity getContext() {
        return mActivity == null ? null : mActivity.get();
    }

    public void setUserData(HKUser user) {
        mUser = user;
    }

    /**
     * Shows the ball for a user with the fab flag and a uc page. A fab icon URL replaces the
     * default image; the ball's link is the uc page.
     */
    public void initViews() {
        Activity act = getContext();
        if (act == null || act.isFinishing() || mUser == null || !mUser.isShowFab()) {
            return;
        }
        if (mFloatBall == null) {
            mFloatBall = new FloatBall(act, mLiuHaiRect);
            mFloatBall.setFloatEventCallback(new FloatBall.FloatEventCallback() {
                @Override
                public void onClick(String linkUrl) {
                    showFloatView(linkUrl);
                }
            });
        }
        FloatConfig config = new FloatConfig();
        String iconUrl = mUser.getFabIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            config.setType(iconUrl.toLowerCase().endsWith(".gif") ? "GIF" : "NET_WORK");
            config.setFbUrl(iconUrl);
        }
        config.setLinkUrl(mUser.getUc());
        mFloatBall.update(config);
        mFloatBall.show();
    }

    /**
     * Opens the panel with the page; the ball comes back when the panel closes.
     */
    private void showFloatView(String url) {
        Activity act = getContext();
        if (act == null || act.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        if (mFloatView == null) {
            mFloatViewImpl = new FloatViewImpl(act);
            mFloatViewImpl.setSslErrorCallback(new UserCenterView.SslErrorCallback() {
                @Override
                public void onSslError() {
                    closeFloatView();
                }
            });
            mFloatView = new FloatView(act, mFloatViewImpl, mLiuHaiRect);
            ViewCompat.setOnApplyWindowInsetsListener(mFloatView, (view, insets) -> {
                ((FloatView) view).updateWindowInsets(insets);
                return insets;
            });
            mFloatView.setOnCloseListener(new FloatView.OnCloseListener() {
                @Override
                public void onClose() {
                    if (mFloatBall != null) {
                        mFloatBall.show();
                    }
                }
            });
            mFloatView.onLiuHaiRectChange(mLiuHaiRect, getMigrationLeft(), getMigrationBottom());
        }
        mFloatViewImpl.loadUCPage(url);
        mFloatView.show();
    }

    private void onLiuHaiRectChange(Rect rect) {
        mLiuHaiRect = rect;
        if (mFloatBall != null) {
            mFloatBall.onLiuHaiRectChange(rect);
        }
        if (mFloatView != null) {
            mFloatView.onLiuHaiRectChange(rect, getMigrationLeft(), getMigrationBottom());
        }
    }

    /**
     * Width the landscape panel gains for a notch on the left half (as FloatView sizes it).
     */
    private int getMigrationLeft() {
        Activity act = getContext();
        if (act == null) {
            return 0;
        }
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        if (dm.widthPixels <= dm.heightPixels) {
            return 0;
        }
        return mLiuHaiRect.left < dm.widthPixels / 2 ? mLiuHaiRect.right : 0;
    }

    /**
     * Height the portrait panel gains for a notch inside its area (as FloatView sizes it).
     */
    private int getMigrationBottom() {
        Activity act = getContext();
        if (act == null) {
            return 0;
        }
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        if (dm.widthPixels > dm.heightPixels) {
            return 0;
        }
        return mLiuHaiRect.top < (int) (dm.heightPixels * 0.6) ? 0 : mLiuHaiRect.bottom - mLiuHaiRect.top;
    }

    public boolean isShowing() {
        return mFloatView != null && mFloatView.isShowing();
    }

    public void closeFloatView() {
        if (isShowing()) {
            mFloatView.close();
        }
    }

    /**
     * Removes the ball and the panel and forgets the user; the activity stays bound.
     */
    public void clear() {
        if (mFloatBall != null) {
            mFloatBall.hide();
            mFloatBall = null;
        }
        if (mFloatView != null) {
            mFloatView.clear();
            mFloatView = null;
            mFloatViewImpl = null;
        }
        mUser = null;
    }
}
