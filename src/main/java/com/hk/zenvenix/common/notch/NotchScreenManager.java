package com.hk.zenvenix.common.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Full-screen display that uses the cutout area, and the cutout size (Android P and later; older
 * systems report no notch).
 */
public class NotchScreenManager {

    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static class SingleHolder {
        public static final NotchScreenManager INSTANCE = new NotchScreenManager();
    }

    public static NotchScreenManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private NotchScreenManager() {
    }

    /**
     * Call before setContentView: hides the system bars and lets the content draw into the
     * cutout on the short edges.
     */
    public void setDisplayInNotch(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        hideSystemBars(window);
    }

    /**
     * The system shows the bars again after some interactions; this hides them on focus gain.
     */
    public void onWindowFocusChanged(Window window) {
        if (window == null) {
            return;
        }
        hideSystemBars(window);
    }

    /**
     * Answers once the window's decor view is attached (posted to it), so the insets are known.
     */
    public void getNotchRect(Activity activity, final Window window, final NotchSizeCallback callback) {
        if (callback == null) {
            return;
        }
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || (activity != null && activity.isFinishing())) {
            callback.onResult(null);
            return;
        }
        final View decorView = window.getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                callback.onResult(cutout == null ? null : cutout.getBoundingRects());
            }
        });
    }

    private void hideSystemBars(Window window) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | FULLSCREEN_FLAGS);
    }
}
