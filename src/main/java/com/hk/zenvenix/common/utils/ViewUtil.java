package com.hk.zenvenix.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit, size and orientation helpers.
 */
public class ViewUtil {

    /** Widest the login panel gets, in dp. */
    private static final int MAX_PANEL_WIDTH_DP = 360;
    /** Space kept free on each side of the panel, in dp. */
    private static final int PANEL_MARGIN_DP = 20;

    private ViewUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the system display density, as it takes no Context.
     */
    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Width of the login panel in px: the shorter screen side less a margin on each side, at most
     * 360dp, so it is the same in both orientations.
     */
    public static int calculateTheLayoutWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int width = shortSide - 2 * dp2px(context, PANEL_MARGIN_DP);
        return Math.max(0, Math.min(width, dp2px(context, MAX_PANEL_WIDTH_DP)));
    }
}
