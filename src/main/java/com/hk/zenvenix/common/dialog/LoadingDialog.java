/*
 * Builds the whole dialog in its constructor: a centered column holding one ProgressBar on a
 * rounded, translucent dark background, which subclasses can add to through the protected content.
 */
package com.hk.zenvenix.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.hk.zenvenix.common.utils.ViewUtil;

/**
 * A modal spinner on a dark rounded square; its views are built in code.
 */
public class LoadingDialog extends Dialog {

    protected final LinearLayout content;

    public LoadingDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or Android refuses it
        // with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dp2px(context, 20);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(ViewUtil.dp2px(context, 8));
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // A transparent window lets the rounded corners show, and a dim amount of 0 leaves the
            // screen behind at full brightness.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }
}
